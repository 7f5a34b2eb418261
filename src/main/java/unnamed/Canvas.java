package unnamed;

import java.util.Hashtable;

/**
 * The drawing surface: the one CanvasRenderer, drawing into its front buffer. It is both the
 * screen that ClientMain keeps (screenInfo) and the payload of PAINT events, so translation, clip
 * and drawing share one Graphics. The host sets its size and shows getFrontImage each frame.
 */
public final class Canvas extends CanvasRenderer {

	/**
	 * Time in milliseconds of each named mark of the current frame.
	 */
	private final Hashtable marks = new Hashtable();

	public Canvas() {
		target = defaultFont;
	}

	public Canvas(int width, int height) {
		this();
		setSize(width, height);
	}

	protected final void onResize() {
		marks.clear();
	}

	/**
	 * Notes the time of a stage of the frame under the given name.
	 */
	public final void mark(String name) {
		marks.put(name, new Long(System.currentTimeMillis()));
	}

	/**
	 * The first content index to paint: the whole content is painted.
	 */
	public final int getFirstVisible() {
		return 0;
	}

	public final int getVisibleCount() {
		return Short.MAX_VALUE;
	}

	/**
	 * Takes the font and colours of a context, resolved through the current style.
	 */
	public final void setFont(ElementContext font) {
		applyFont(ElementContext.resolve(font, target));
	}

	/**
	 * Draws the text cut with "..." to maxWidth.
	 */
	public final void drawString(String s, int x, int y, int maxWidth) {
		drawText(fitText(s, maxWidth), x, y);
	}

	/**
	 * The line height of a context under the current style.
	 */
	public static int fontHeight(ElementContext font) {
		return fontHeight(ElementContext.resolve(font, defaultFont));
	}

	public final void drawImage(Image2 image, int x, int y) {
		image.drawAt(this, x, y);
	}

	public final void drawFrame(Image2 image, int x, int y) {
		image.drawCentered(this, x, y);
	}

	public final void drawCentered(Image2 image, int x, int y) {
		image.drawCentered(this, x, y);
	}
}
