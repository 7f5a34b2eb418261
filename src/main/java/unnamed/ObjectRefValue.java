/*
 * Holds a mutable integer point that reads and writes itself as two ints, x then y, and compares
 * by coordinates so that equal points match as table keys.
 */
package unnamed;

import java.io.IOException;

/**
 * A point (x, y), such as a map cursor or a scroll step.
 */
public final class ObjectRefValue extends Value {

	public int x;

	public int y;

	public final String toString() {
		return "" + x + "," + y;
	}

	public ObjectRefValue() {
	}

	public ObjectRefValue(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void readFrom(DefinitionReader reader) {
		x = reader.readInt();
		y = reader.readInt();
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeInt(x);
		writer.writeInt(y);
	}

	public final boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ObjectRefValue other = (ObjectRefValue) obj;
		return x == other.x && y == other.y;
	}

	public final int hashCode() {
		// For example, (2, 3) gives 2 * 31 + 3 = 65.
		return x * 31 + y;
	}
}
