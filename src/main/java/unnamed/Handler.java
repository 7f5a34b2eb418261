package unnamed;

import java.io.IOException;

/**
 * One of the parts a Sender hands the connection's traffic to, in the order it was given them.
 * Each method does nothing unless the part needs it.
 */
public interface Handler {

    /**
     * Offered each frame the server sends, until one handler takes it. kind is one of Sender's
     * frame kinds; body is the frame's content. Returns true when this handler took the frame.
     */
    default boolean receive(int kind, byte[] body) throws IOException {
        return false;
    }

    /**
     * A frame of this kind is about to go to the server.
     */
    default void sending(int kind) {
    }

    /**
     * A connection was accepted or has ended: state kept for one connection is cleared.
     */
    default void restart() {
    }
}
