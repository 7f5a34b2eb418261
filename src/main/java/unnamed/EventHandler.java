package unnamed;

/**
 * Receives the result of a Request once the player confirms it.
 */
public interface EventHandler {
    void applyRequest(Object request);
}
