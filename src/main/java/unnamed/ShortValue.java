/*
 * A signed sixteen-bit number value, read and written as a short, and equal only to another
 * ShortValue holding the same number.
 */
package unnamed;

import java.io.IOException;

public final class ShortValue extends Value {

	public short value;

	public final String toString() {
		return "" + value;
	}

	public ShortValue() {
		value = 0;
	}

	/**
	 * Keeps the low sixteen bits.
	 */
	public ShortValue(int i) {
		// For example, 40000 becomes -25536 and 70000 becomes 4464.
		value = (short) i;
	}

	public final void readFrom(DefinitionReader reader) throws IOException {
		value = reader.readShort();
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeShort(value);
	}

	public final boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass() && value == ((ShortValue) obj).value;
	}

	public final int hashCode() {
		// Widened with its sign, so -1 hashes to -1.
		return value;
	}
}
