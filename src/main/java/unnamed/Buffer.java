package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An off-screen image of a given size and the Graphics that draws into it.
 */
public final class Buffer {

	public final Image image;

	public final Graphics graphics;

	public Buffer(int width, int height) {
		image = Image.createImage(width > 0 ? width : 1, height > 0 ? height : 1);
		graphics = image.getGraphics();
	}
}
