package unnamed;

/**
 * Saves the screen's translation and clip when made; run puts them back. GameObject.enter
 * makes one before it moves into a cell.
 */
public final class ClipRestorer implements Runnable {

	private final Canvas screen;

	private final int translateX;

	private final int translateY;

	private final int clipX;

	private final int clipY;

	private final int clipWidth;

	private final int clipHeight;

	public ClipRestorer(GameObject event) {
		screen = event.view.screenInfo;
		translateX = screen.getTranslateX();
		translateY = screen.getTranslateY();
		clipX = screen.getClipX();
		clipY = screen.getClipY();
		clipWidth = screen.getClipWidth();
		clipHeight = screen.getClipHeight();
	}

	public final void run() {
		screen.translate(translateX - screen.getTranslateX(), translateY - screen.getTranslateY());
		screen.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
