package unnamed;

import java.io.IOException;

/**
 * Слой сектора карты (тег 17): клетки по номеру объекта слоя и признак точек.
 */
public final class DateValue extends Value {

	public final String toString() {
		return new StringBuffer().append("CLASS{17}[").append(cells.length).append("]").toString();
	}

	/** Клетки слоя; номер - ObjectEntry.index объекта слоя */
	public BitmapValue[] cells = new BitmapValue[0];

	/** Объекты слоя отмечаются точками; ставится при загрузке слоя из файла */
	public boolean marked = false;

	public DateValue() {
	}

	/**
	 * Takes the cells read from a top-layer file and marks the layer.
	 */
	public final void load(Operand[] values) {
		BitmapValue[] loaded = new BitmapValue[values.length];
		for (int i = 0; i < values.length; i++) {
			loaded[i] = (BitmapValue) values[i];
		}
		cells = loaded;
		marked = true;
	}

	/**
	 * Called each painted frame with the milliseconds since the last one. The cells hold no
	 * changing state (type, line colour, progress and menu come from the server), so nothing moves.
	 */
	public final void animate(int elapsed) {
	}

	/**
	 * Order: marked, the cell count as a short, then each cell. writeTo must match.
	 */
	public final void readFrom(DefinitionReader reader) throws IOException {
		marked = reader.readBoolean();
		int count = reader.readShort();
		cells = new BitmapValue[count];
		for (int i = 0; i < count; i++) {
			cells[i] = new BitmapValue(reader);
		}
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeBoolean(marked);
		writer.writeShort(cells.length);
		for (int i = 0; i < cells.length; i++) {
			cells[i].writeTo(writer);
		}
	}
}
