package unnamed;

import java.io.IOException;

/**
 * A nine-slice picture: the corners of widths left/right and heights top/bottom stay as they are,
 * the edges and the centre are tiled over the area (CanvasRenderer). color is the colour that the
 * picture stands for, used where a plain colour is needed.
 */
public final class Tiled extends TileSprite {

	public int color;

	public int left;

	public int top;

	public int right;

	public int bottom;

	public Tiled() {
	}

	public Tiled(String imageName, int color, int left, int top, int right, int bottom) {
		super(imageName);
		this.color = color;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final String toString() {
		return new StringBuffer().append("Tiled[").append(imageName).append(" ").append(left).append(",").append(top).append(",").append(right)
				.append(",").append(bottom).append("]").toString();
	}

	public final void read(DefinitionReader reader) throws IOException {
		imageName = reader.readString();
		color = reader.readInt();
		left = reader.readCompactInt();
		top = reader.readCompactInt();
		right = reader.readCompactInt();
		bottom = reader.readCompactInt();
	}

	public final void write(DataWriter writer) throws IOException {
		writer.writeString(imageName);
		writer.writeInt(color);
		writer.writeCompactInt(left);
		writer.writeCompactInt(top);
		writer.writeCompactInt(right);
		writer.writeCompactInt(bottom);
	}

	/**
	 * The smallest area it draws in: its borders.
	 */
	public final int getPrefWidth(Style style) {
		return left + right;
	}

	public final int getPrefHeight(Style style) {
		return top + bottom;
	}

	public final boolean equals(Object obj) {
		if (!(obj instanceof Tiled)) {
			return false;
		}
		Tiled t = (Tiled) obj;
		return (imageName == null ? t.imageName == null : imageName.equals(t.imageName)) && color == t.color && left == t.left && top == t.top
				&& right == t.right && bottom == t.bottom;
	}

	public final int hashCode() {
		return (imageName == null ? 0 : imageName.hashCode()) ^ color ^ (left << 24) ^ (top << 16) ^ (right << 8) ^ bottom;
	}
}
