package unnamed;

/**
 * Вид полосы прогресса на карте: значок над объектом, цвет заливки и цвет рамки.
 */
public final class ProgressBar {

	public final Bitmap icon;

	public final int fillColor;

	public final int borderColor;

	public ProgressBar(Bitmap icon, int fillColor, int borderColor) {
		this.icon = icon;
		this.fillColor = fillColor;
		this.borderColor = borderColor;
	}
}
