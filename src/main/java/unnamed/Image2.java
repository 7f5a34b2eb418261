package unnamed;

/**
 * Рисунок из ресурсов приложения, который карта рисует через Canvas: имя без "!", загрузка через
 * кэш ресурсов как "!"+имя. Пока рисунок не загружен, ничего не рисуется.
 */
public final class Image2 {

	public final String toString() {
		return name;
	}

	/** Имя рисунка, например "Map/bX.png" */
	public final String name;

	public Image2(String name) {
		this.name = name;
	}

	/**
	 * The bundled bitmap, or null while it is not loaded.
	 */
	public final Bitmap getBitmap() {
		Bitmap bitmap = ResourceCache.instance.loadImage("!" + name, true);
		if (bitmap == null || bitmap.image == null) {
			return null;
		}
		return bitmap;
	}

	/**
	 * Draws with the centre of its bottom edge at (x, y), as map sprites stand on their anchor.
	 */
	public final void drawAt(CanvasRenderer canvas, int x, int y) {
		Bitmap bitmap = getBitmap();
		if (bitmap != null) {
			canvas.drawBitmapAnchored(bitmap, x, y);
		}
	}

	/**
	 * Draws with its centre at (x, y).
	 */
	public final void drawCentered(CanvasRenderer canvas, int x, int y) {
		Bitmap bitmap = getBitmap();
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);
		}
	}
}
