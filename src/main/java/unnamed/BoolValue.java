/*
 * Boxes a single boolean as a Value, serialized as one boolean field and shown as "true" or
 * "false".
 */
package unnamed;

import java.io.IOException;

public final class BoolValue extends Value {
    public final String toString() {

        if (value) {
            return "true";
        } else {
            return "false";
        }
    }

    public boolean value;

    public BoolValue() {
        value = false;
    }

    public BoolValue(boolean flag) {
        value = flag;
    }

    /**
     * Reads the same single boolean that writeTo writes, so the two must stay in step.
     */
    public final void readFrom(DefinitionReader reader) throws IOException {
        value = reader.readBoolean();
    }

    public final void writeTo(DataWriter writer) throws IOException {
        writer.writeBoolean(value);
    }
}
