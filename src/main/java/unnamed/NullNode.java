/*
 * A frame with no stored data that sets the object's label to itself.
 */
package unnamed;

public final class NullNode implements Frame {

    public final void read(DefinitionReader in) {

    }

    public final void write(DataWriter out) {
    }

    public final void apply(GameObject v) {
        v.label = this;
    }
}
