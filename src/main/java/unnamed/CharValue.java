package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A list of values: a count, then each item in ValueCodec form. getInt and getString read the
 * items of a list whose layout the message defines.
 */
public final class CharValue extends Value implements Payload {

	private Vector items = new Vector();

	public final String toString() {
		StringBuffer s = new StringBuffer().append("[");
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				s.append(";");
			}
			s.append(items.elementAt(i));
		}
		return s.append("]").toString();
	}

	public final void add(Integer item) {
		add(new IntHolder(item.intValue()));
	}

	public final void add(Operand item) {
		items.addElement(item);
	}

	public final Operand get(int index) {
		return (Operand) items.elementAt(index);
	}

	public final int size() {
		return items.size();
	}

	/**
	 * The item must be an IntHolder.
	 */
	public final int getInt(int index) {
		return ((IntHolder) get(index)).value;
	}

	/**
	 * The text of a TextPayload item; "" for a null text.
	 */
	public final String getString(int index) {
		return ((TextPayload) get(index)).getText();
	}

	public final void readFrom(DefinitionReader reader) throws IOException {
		items = new Vector();
		int n = reader.readInt();
		for (int i = 0; i < n; i++) {
			items.addElement(ValueCodec.readValue(reader));
		}
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeInt(items.size());
		for (int i = 0; i < items.size(); i++) {
			ValueCodec.writeValue(writer, (Operand) items.elementAt(i));
		}
	}

	public final boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass() && items.equals(((CharValue) obj).items);
	}

	public final int hashCode() {
		return items.hashCode();
	}
}
