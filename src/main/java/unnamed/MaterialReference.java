package unnamed;

/**
 * Прогресс объекта карты: вид полосы (номер в MapView.progressBars), текущее и полное значение.
 */
public final class MaterialReference {

	public final String toString() {
		return new StringBuffer().append(kind).append(":").append(value).append("/").append(maximum).toString();
	}

	/** Вид полосы, 0..2 */
	public int kind;

	/** Текущее значение, 0..maximum */
	public int value;

	/** Полное значение, больше 0 */
	public int maximum;

	public MaterialReference(int kind, int value, int maximum) {
		this.kind = kind;
		this.value = value;
		this.maximum = maximum;
	}
}
