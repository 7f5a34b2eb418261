package unnamed;

/**
 * Anything that receives events: elements, panels, the client and the handler that sends to the
 * server.
 */
public interface Layoutable {
    void handleEvent(GameObject event);
}
