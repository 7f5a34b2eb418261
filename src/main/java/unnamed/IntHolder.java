/*
 * Boxes an int as a Value, serialized as one int and shown in decimal; two holders are equal when
 * their classes and values match.
 */
package unnamed;

import java.io.IOException;

public final class IntHolder extends Value {

    public final String toString() {
        return "" + value;
    }

    public int value;
    public IntHolder() {
        value = 0;
    }

    public IntHolder(int i) {
        value = i;
    }

    public final void readFrom(DefinitionReader reader) {
        value = reader.readInt();
    }

    public final void writeTo(DataWriter writer) throws IOException {
        writer.writeInt(value);
    }

    public final boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IntHolder other = (IntHolder) obj;
        if (value != other.value)
            return false;
        return true;
    }

    /**
     * Returning the value itself makes equal holders hash alike, so they work as Hashtable keys.
     */
    public final int hashCode() {
        return value;
    }
}
