/*
 * Holds a mutable rectangle as four public ints with no checks, so width and height may be zero or
 * negative; toString prints it as (x,y widthxheight).
 */
package unnamed;

/**
 * A rectangle: position and size.
 */
public final class Offset {

	public int x;

	public int y;

	public int width;

	public int height;

	public Offset() {
	}

	public Offset(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String toString() {
		return new StringBuffer().append("(").append(x).append(",").append(y).append(" ").append(width).append("x").append(height).append(")").toString();
	}
}
