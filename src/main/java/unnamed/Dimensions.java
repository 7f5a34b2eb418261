package unnamed;

/**
 * What a context resolves to: the font (face, size 0 small / 1 medium / 2 large, bold, italic and
 * underline, each on when above 0), the text colour, the background colour behind the text (1
 * means none), the alignment byte and the top and bottom insets.
 */
public final class Dimensions {

	public byte face = 0;

	public byte size = 1;

	public byte bold = 0;

	public byte italic = 0;

	public byte underline = 0;

	public int color = 0;

	public int backgroundColor = 1;

	public byte align = 2;

	public int top = 1;

	public int bottom = 1;

	public Dimensions() {
	}

	public Dimensions(Dimensions d) {
		face = d.face;
		size = d.size;
		bold = d.bold;
		italic = d.italic;
		underline = d.underline;
		color = d.color;
		backgroundColor = d.backgroundColor;
		align = d.align;
		top = d.top;
		bottom = d.bottom;
	}

	/**
	 * The last flag picks the monospace face.
	 */
	public Dimensions(boolean bold, boolean italic, boolean underline, boolean monospace, int color, byte align, byte size) {
		this.bold = bold ? (byte) 1 : (byte) 0;
		this.italic = italic ? (byte) 1 : (byte) 0;
		this.underline = underline ? (byte) 1 : (byte) 0;
		this.face = monospace ? (byte) 1 : (byte) 0;
		this.color = color;
		this.align = align;
		this.size = size;
	}

	public String toString() {
		return new StringBuffer().append("Dimensions[size=").append(size).append(" bold=").append(bold).append(" italic=").append(italic)
				.append(" underline=").append(underline).append(" color=").append(color).append(" align=").append(align).append("]").toString();
	}
}
