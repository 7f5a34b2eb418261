/*
 * An ImageValue whose whole stored body is one int colour: read and write move only that int, and
 * ImageValue.writeTo puts the kind byte before it. Two fills are equal exactly when their colours
 * match, and the colour is also the hash.
 */
package unnamed;

import java.io.IOException;

/**
 * Fills the whole area with one colour.
 */
public final class FillShape extends ImageValue {

	public int color;

	public FillShape() {
	}

	public FillShape(int color) {
		this.color = color;
	}

	public final String toString() {
		return new StringBuffer().append("Fill[").append(color).append("]").toString();
	}

	public final void read(DefinitionReader reader) throws IOException {
		color = reader.readInt();
	}

	public final void write(DataWriter writer) throws IOException {
		writer.writeInt(color);
	}

	public final boolean equals(Object obj) {
		return obj instanceof FillShape && ((FillShape) obj).color == color;
	}

	public final int hashCode() {
		return color;
	}
}
