/*
 * Holds a single byte that is written and read as one byte, with accessors for its low four bits
 * and a constructor that packs eight booleans into it.
 */
package unnamed;

import java.io.IOException;

/**
 * One byte, also read as eight flags: first() is the lowest bit, eighth the highest.
 */
public final class ByteValue extends Value {

	public byte value;

	public final String toString() {
		return "" + value;
	}

	public ByteValue() {
		value = 0;
	}

	/**
	 * Keeps the low eight bits, so 10000 becomes 16.
	 */
	public ByteValue(int i) {
		value = (byte) i;
	}

	public ByteValue(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7,
			boolean b8) {
		// b1 sets bit 0 and b8 sets bit 7, so with b8 true the cast gives a negative byte; only b8
		// true gives -128.
		value = (byte) ((b1 ? 1 : 0) | (b2 ? 2 : 0) | (b3 ? 4 : 0) | (b4 ? 8 : 0) | (b5 ? 16 : 0) | (b6 ? 32 : 0)
				| (b7 ? 64 : 0) | (b8 ? 128 : 0));
	}

	public final boolean first() {
		return (value & 1) != 0;
	}

	public final boolean second() {
		return (value & 2) != 0;
	}

	public final boolean third() {
		return (value & 4) != 0;
	}

	public final boolean fourth() {
		return (value & 8) != 0;
	}

	public final void readFrom(DefinitionReader reader) {
		value = reader.readByte();
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeByte(value);
	}

	public final boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass() && value == ((ByteValue) obj).value;
	}

	/**
	 * The byte is sign-extended, so hashes run from -128 to 127 and agree with equals.
	 */
	public final int hashCode() {
		return value;
	}
}
