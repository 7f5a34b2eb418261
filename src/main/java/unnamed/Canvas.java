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
		target = defaultStyle;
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
	 * The window of content indices that a RichTextComponent paints and picks focus and pointer
	 * targets in: the one it put in place with window while it handles an event, and the whole
	 * content outside of that.
	 */
	private int firstVisible = 0;

	private int visibleCount = Short.MAX_VALUE;

	public final int getFirstVisible() {
		return firstVisible;
	}

	public final int getVisibleCount() {
		return visibleCount;
	}

	/**
	 * Makes the window the elements of content that reach into top..bottom (content coordinates);
	 * the returned restorer puts back the window it replaced.
	 */
	public final Runnable window(Graphics2 content, int top, int bottom) {
		final int first = firstVisible;
		final int count = visibleCount;
		int from = content.size();
		int to = from;
		for (int i = 0; i < content.size(); i++) {
			ListValue el = content.get(i);
			if (el.y <= bottom && el.y + el.getHeight() >= top) {
				if (from == content.size()) {
					from = i;
				}
				to = i + 1;
			}
		}
		firstVisible = from;
		visibleCount = to - from;
		return new Runnable() {
			public void run() {
				firstVisible = first;
				visibleCount = count;
			}
		};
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
		return fontHeight(ElementContext.resolve(font, defaultStyle));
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
