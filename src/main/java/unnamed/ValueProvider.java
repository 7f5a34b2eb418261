package unnamed;

/**
 * Supplies a value on demand: provide puts it into the label of the given event.
 */
public interface ValueProvider {
    void provide(GameObject event);
}
