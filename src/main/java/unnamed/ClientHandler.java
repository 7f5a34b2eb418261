package unnamed;

/**
 * The layer that sends the client's events to the server (GameObject.serverLayer and
 * overlayLayer): every event it is given goes out as one message.
 */
public final class ClientHandler implements Layoutable {

    private final ClientMain main;

    public final String toString() {
        return "ClientHandler";
    }

    public ClientHandler(ClientMain main) {
        this.main = main;
    }

    public final void handleEvent(GameObject event) {
        ClientMain.getSender(main).send(event);
    }
}
