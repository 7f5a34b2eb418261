package unnamed;

import java.io.IOException;

/**
 * Сектор карты (тег 13): четыре слоя клеток, 0 - верхний при рисовании, 3 - из файла верхнего слоя.
 */
public final class ColorValue extends Value {

	public final String toString() {
		return "CLASS{13}";
	}

	/** Слои 0..3 */
	public final DateValue[] layers = new DateValue[4];

	/** Показывать и клетки типов 60-69 */
	public boolean showAll = false;

	public ColorValue() {
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new DateValue();
		}
	}

	/**
	 * Order: showAll, then the four layers. writeTo must match.
	 */
	public final void readFrom(DefinitionReader reader) throws IOException {
		showAll = reader.readBoolean();
		for (int i = 0; i < layers.length; i++) {
			layers[i].readFrom(reader);
		}
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeBoolean(showAll);
		for (int i = 0; i < layers.length; i++) {
			layers[i].writeTo(writer);
		}
	}
}
