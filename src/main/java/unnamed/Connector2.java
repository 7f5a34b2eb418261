package unnamed;

/**
 * Joins the client to its network: the NetworkManager reads and writes through the client's
 * Sender, and the receivers among the Sender's handlers learn the connection's stream version from
 * it.
 */
public final class Connector2 {

    public Connector2(ClientMain main) {
        Sender sender = ClientMain.getSender(main);
        sender.network.protocol = sender;
        for (int i = 0; i < sender.handlers.length; i++) {
            if (sender.handlers[i] instanceof DataReceiver) {
                ((DataReceiver) sender.handlers[i]).protocol = sender;
            }
        }
    }
}
