package unnamed;

/**
 * Тайл сетки карты (версии файла 0 и 2): тип 0..63 и вариант 0..3.
 */
public final class Tile {

	public byte type;

	public byte variant;
}
