package unnamed;

import java.io.IOException;

/**
 * Клетка слоя карты (тег 18): тип спрайта, цвет линии под объектом, прогресс и меню объекта.
 */
public final class BitmapValue extends Value {

	public final String toString() {
		return "CLASS{18}";
	}

	/** Тип клетки, номер спрайта в MapView (0 - без спрайта) */
	public byte type;

	/** Цвет линии: по 2 бита на красный (5-4), зелёный (3-2) и синий (1-0); 0 - без линии */
	public byte lineColor;

	/** Прогресс над объектом, null - нет */
	public MaterialReference progress;

	/** Меню объекта под курсором, null - нет */
	public RichTextComponent menu;

	public BitmapValue() {
	}

	public BitmapValue(DefinitionReader reader) throws IOException {
		readFrom(reader);
	}

	/**
	 * Order: type, lineColor, a flag with kind, value and maximum of the progress, then the menu
	 * as a value (ValueCodec, -1 when there is none). writeTo must match.
	 */
	public final void readFrom(DefinitionReader reader) throws IOException {
		type = reader.readByte();
		lineColor = reader.readByte();
		if (reader.readBoolean()) {
			int kind = reader.readByte();
			int value = reader.readInt();
			progress = new MaterialReference(kind, value, reader.readInt());
		} else {
			progress = null;
		}
		menu = (RichTextComponent) ValueCodec.readValue(reader);
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeByte(type);
		writer.writeByte(lineColor);
		if (progress != null) {
			writer.writeBoolean(true);
			writer.writeByte(progress.kind);
			writer.writeInt(progress.value);
			writer.writeInt(progress.maximum);
		} else {
			writer.writeBoolean(false);
		}
		ValueCodec.writeValue(writer, menu);
	}
}
