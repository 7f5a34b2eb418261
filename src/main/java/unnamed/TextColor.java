/*
 * Builds on ContextFilter: the parent handles the base's font, reading and writing, and each
 * method here adds the colour after the parent's step.
 */
package unnamed;

import java.io.IOException;

/**
 * Context with the text colour of its base replaced.
 */
public final class TextColor extends ContextFilter {

	public int color;

	TextColor() {
	}

	public TextColor(int color, ElementContext base) {
		this.color = color;
		this.base = base;
	}

	public final Dimensions createFont(Style style) {
		// Setting the colour after the parent builds the font makes it override any colour the
		// base gave.
		Dimensions d = super.createFont(style);
		d.color = color;
		return d;
	}

	public final ElementContext copy() {
		return new TextColor(color, base == null ? null : base.copy());
	}

	public final void readBody(DefinitionReader reader) throws IOException {
		super.readBody(reader);
		// The colour follows the parent's body on the stream, in the same order writeBody uses.
		color = reader.readInt();
	}

	public final void writeBody(DataWriter writer) throws IOException {
		super.writeBody(writer);
		writer.writeInt(color);
	}

	public final boolean equals(Object obj) {
		return super.equals(obj) && ((TextColor) obj).color == color;
	}

	public final int hashCode() {
		return color ^ super.hashCode();
	}

	public final String toString() {
		return new StringBuffer().append("F_Color[color=").append(color).append(" ").append(super.toString()).append("]").toString();
	}
}
