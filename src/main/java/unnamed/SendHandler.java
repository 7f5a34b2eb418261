package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Takes the server's message frames: each is read into a GameObject and queued, in arrival
 * order, for the Dispatcher to hand to the client.
 */
public final class SendHandler implements Handler {

    private final ClientMain main;

    private final Vector queue = new Vector();

    public final String toString() {
        return "SendHandler";
    }

    public SendHandler(ClientMain main) {
        this.main = main;
    }

    public final boolean receive(int kind, byte[] body) throws IOException {
        if (kind != Sender.MESSAGE) {
            return false;
        }
        DefinitionReader dr = new DefinitionReader(new ByteArrayInputStream(body), ClientMain.getSender(main).getVersion());
        dr.readDefinitions();
        GameObject message = new GameObject(dr);
        synchronized (queue) {
            queue.addElement(message);
            queue.notify();
        }
        return true;
    }

    /**
     * Waits for the next message from the server.
     */
    final GameObject next() throws InterruptedException {
        synchronized (queue) {
            while (queue.isEmpty()) {
                queue.wait();
            }
            GameObject message = (GameObject) queue.elementAt(0);
            queue.removeElementAt(0);
            return message;
        }
    }
}
