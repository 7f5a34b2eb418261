/*
 * Wraps an inner shape in a fixed pixel margin on each side. The preferred size is the inner
 * shape's size plus the margins, and a null inner shape counts as zero, leaving only the margins.
 * In a stream it is the inner shape through ImageValue.readImage and writeImage, then the four
 * margins as compact ints in left, top, right, bottom order.
 */
package unnamed;

import java.io.IOException;

/**
 * Another shape drawn inset by left, top, right and bottom pixels from the edges of the area.
 */
public final class BorderedImage extends ImageValue {

	public ImageValue image;

	public int left;

	public int top;

	public int right;

	public int bottom;

	public BorderedImage() {
	}

	public BorderedImage(ImageValue image, int left, int top, int right, int bottom) {
		this.image = image;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final String toString() {
		return new StringBuffer().append("Bordered[").append(image).append("]").toString();
	}

	public final void read(DefinitionReader reader) throws IOException {
		image = ImageValue.readImage(reader);
		left = reader.readCompactInt();
		top = reader.readCompactInt();
		right = reader.readCompactInt();
		bottom = reader.readCompactInt();
	}

	public final void write(DataWriter writer) throws IOException {
		ImageValue.writeImage(writer, image);
		writer.writeCompactInt(left);
		writer.writeCompactInt(top);
		writer.writeCompactInt(right);
		writer.writeCompactInt(bottom);
	}

	/**
	 * With margins 2 and 3 and an inner width of 10, the preferred width is 15.
	 */
	public final int getPrefWidth(Style style) {
		return left + right + (image == null ? 0 : image.getPrefWidth(style));
	}

	public final int getPrefHeight(Style style) {
		return top + bottom + (image == null ? 0 : image.getPrefHeight(style));
	}

	public final boolean equals(Object obj) {
		if (!(obj instanceof BorderedImage)) {
			return false;
		}
		BorderedImage b = (BorderedImage) obj;
		return (image == null ? b.image == null : image.equals(b.image)) && left == b.left && top == b.top && right == b.right && bottom == b.bottom;
	}

	/**
	 * Each margin is shifted to its own byte position, so shapes whose margins are swapped usually
	 * hash differently. Equal shapes always hash alike, because this uses the same fields as
	 * equals.
	 */
	public final int hashCode() {
		return (image == null ? 0 : image.hashCode()) ^ (left << 24) ^ (top << 16) ^ (right << 8) ^ bottom;
	}
}
