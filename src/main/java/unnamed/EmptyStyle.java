package unnamed;

import java.io.IOException;

/**
 * The built-in style (value tag 11): the default font, a light frame for the normal state, a
 * blue one for the focused state and a grey tab bar. It has no stored content.
 */
public final class EmptyStyle extends Style {

	private static final ColorRect NORMAL_FRAME = frame(16777215, 8421504);

	private static final ColorRect FOCUSED_FRAME = frame(16777184, 255);

	private static final ColorRect TAB_BAR = frame(13684944, 8421504);

	private static ColorRect frame(int fill, int stroke) {
		ColorRect r = new ColorRect();
		r.fillColor = fill;
		r.strokeColor = stroke;
		return r;
	}

	public final String toString() {
		return "CLASS{11}";
	}

	public final ImageValue resolve(int key) {
		if (key == StateConstants.NORMAL.key) {
			return NORMAL_FRAME;
		}
		if (key == StateConstants.FOCUSED.key) {
			return FOCUSED_FRAME;
		}
		if (key == StateConstants.TAB_TOP.key || key == StateConstants.TAB_BOTTOM.key) {
			return TAB_BAR;
		}
		return null;
	}

	public final Dimensions getFont() {
		return new Dimensions();
	}

	public final void readFrom(DefinitionReader reader) throws IOException {
	}

	public final void writeTo(DataWriter writer) throws IOException {
	}

	public final boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}

	public final int hashCode() {
		return 11;
	}
}
