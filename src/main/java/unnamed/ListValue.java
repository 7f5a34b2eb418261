package unnamed;

import java.io.IOException;

/**
 * Base of everything that sits in a page: a position (x, y) in its parent's frame, a size set by
 * the LAYOUT event, and the context that gives its font and colours. It receives events, and
 * reads and writes itself: readFrom and writeTo are the entry points (the codecs call them); a
 * subclass overrides readFrom/writeTo or read/write and calls the same name on super, and the
 * chain readFrom -> read and writeTo -> write reaches every level.
 */
public abstract class ListValue implements Operand, Layoutable {

	public int x = 0;

	public int y = 0;

	public int width = 0;

	public int height = 0;

	public ElementContext font;

	public ListValue() {
	}

	public ListValue(ElementContext font) {
		this.font = font;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Does nothing by default.
	 */
	public void handleEvent(GameObject event) {
	}

	public void readFrom(DefinitionReader reader) throws IOException {
		read(reader);
	}

	/**
	 * The base has no stored fields.
	 */
	public void read(DefinitionReader reader) throws IOException {
	}

	public void writeTo(DataWriter writer) throws IOException {
		write(writer);
	}

	public void write(DataWriter writer) throws IOException {
	}
}
