package unnamed;

/**
 * Routes the server's messages into the client: its thread takes each message the SendHandler
 * queued and hands it to the base layer (the client), one after another. An error in handling one
 * message is logged and the next one follows.
 */
public final class Dispatcher implements Runnable {

    private final SendHandler source;

    public final String toString() {
        return "Dispatcher";
    }

    public Dispatcher(ClientMain main) {
        source = ClientMain.getSendHandler(main);
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            GameObject message;
            try {
                message = source.next();
            } catch (InterruptedException e) {
                return;
            }
            try {
                GameObject.baseLayer.handleEvent(message);
            } catch (Exception e) {
                Log.error(this, e, message.toString());
            }
        }
    }
}
