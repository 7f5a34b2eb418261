/*
 * Wraps one long that is read and written as a single long and printed in decimal.
 */
package unnamed;

import java.io.IOException;

public final class LongField extends Value {

    public long value;

    public final String toString() {
        // Appending to "" turns the long into its decimal text.
        return new StringBuffer().append("").append(value).toString();
    }

    public LongField() {
        value = 0;
    }

    public LongField(long i) {
        value = i;
    }

    public final void read(DefinitionReader in) throws IOException {
        value = in.readLong();
    }

    public final void write(DataWriter out) throws IOException {
        out.writeLong(value);
    }
}
