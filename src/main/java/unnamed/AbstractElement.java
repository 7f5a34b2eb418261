package unnamed;

import java.io.IOException;

/**
 * An element with an id (events carry it in x to address the element) and the parent that is
 * told of its changes. The id is the stored part of the base.
 */
public abstract class AbstractElement extends ListValue {

	public int id = 0;

	public Layoutable parent = null;

	public AbstractElement() {
	}

	public AbstractElement(ElementContext font) {
		super(font);
	}

	public void read(DefinitionReader reader) throws IOException {
		super.read(reader);
		id = reader.readInt();
	}

	public void write(DataWriter writer) throws IOException {
		super.write(writer);
		writer.writeInt(id);
	}
}
