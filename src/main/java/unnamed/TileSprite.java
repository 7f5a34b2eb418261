package unnamed;

import java.io.IOException;

/**
 * Рисунок по имени ресурса ("!" в начале - из ресурсов приложения). Карта ставит его низом на
 * точку клетки; как фон элемента он рисуется по центру области (CanvasRenderer).
 */
public class TileSprite extends Shape {

	public String toString() {
		return imageName;
	}

	/** Имя рисунка для кэша ресурсов, например "!Map/b1.png" */
	public String imageName;

	public TileSprite() {
	}

	public TileSprite(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * Draws with the centre of the bottom edge at (x, y). Nothing is drawn while the image is not
	 * loaded.
	 */
	public final void draw(Canvas canvas, int x, int y) {
		Bitmap bitmap = ResourceCache.instance.loadImage(imageName, true);
		if (bitmap != null && bitmap.image != null) {
			canvas.drawBitmapAnchored(bitmap, x, y);
		}
	}

	/**
	 * The body is the image name.
	 */
	public void read(DefinitionReader reader) throws IOException {
		imageName = reader.readString();
	}

	public void write(DataWriter writer) throws IOException {
		writer.writeString(imageName);
	}

	/**
	 * The image's own size, 0 while it is not loaded.
	 */
	public int getPrefWidth(Style style) {
		Bitmap bitmap = ResourceCache.instance.loadImage(imageName, true);
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	public int getPrefHeight(Style style) {
		Bitmap bitmap = ResourceCache.instance.loadImage(imageName, true);
		return bitmap != null ? bitmap.getHeight() : 0;
	}
}
