package unnamed;

import java.io.IOException;

/**
 * Stands for the shape that the screen's style gives a state (CanvasRenderer resolves it through
 * Style.resolve). NORMAL and FOCUSED are the frames of an input field, TAB_TOP and TAB_BOTTOM the
 * tab bar at the top or the bottom of the screen.
 */
public final class StateConstants extends Shape {

	public static final StateConstants NORMAL = new StateConstants(0);

	public static final StateConstants FOCUSED = new StateConstants(1);

	public static final StateConstants TAB_TOP = new StateConstants(2);

	public static final StateConstants TAB_BOTTOM = new StateConstants(3);

	public int key;

	public StateConstants() {
	}

	public StateConstants(int key) {
		this.key = key;
	}

	public final String toString() {
		return new StringBuffer().append("State[").append(key).append("]").toString();
	}

	public final void read(DefinitionReader reader) throws IOException {
		key = reader.readInt();
	}

	public final void write(DataWriter writer) throws IOException {
		writer.writeInt(key);
	}

	public final int getPrefWidth(Style style) {
		ImageValue v = style == null ? null : style.resolve(key);
		return v == null || v instanceof StateConstants ? 0 : v.getPrefWidth(style);
	}

	public final int getPrefHeight(Style style) {
		ImageValue v = style == null ? null : style.resolve(key);
		return v == null || v instanceof StateConstants ? 0 : v.getPrefHeight(style);
	}

	public final boolean equals(Object obj) {
		return obj instanceof StateConstants && ((StateConstants) obj).key == key;
	}

	public final int hashCode() {
		return key;
	}
}
