package unnamed;

/**
 * Объект слоя карты: клетка в секторе (x, y в тайлах) и номер его клетки в слое.
 */
public final class ObjectEntry {

	public final String toString() {
		return new StringBuffer().append("(").append(x).append(",").append(y).append(")#").append((int) index).toString();
	}

	public final int x;

	public final int y;

	/** Номер клетки в DateValue.cells, позиция объекта в файле карты */
	public final char index;

	public ObjectEntry(byte x, byte y, char index) {
		this.x = x;
		this.y = y;
		this.index = index;
	}
}
