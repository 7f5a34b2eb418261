package unnamed;

/**
 * A service of the client's action list: it answers the messages addressed to its id (the
 * message's x).
 */
public abstract class ValueHolder implements Layoutable {

    public final int id;

    public ValueHolder(int id) {
        this.id = id;
    }

    public String toString() {
        return EventType.nameOf(id);
    }
}
