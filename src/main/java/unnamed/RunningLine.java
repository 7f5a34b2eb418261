/*
 * Shows queued rich-text items one at a time as a line that scrolls from the right edge leftwards
 * along the top of the screen. An event arriving with no current item takes the next one from the
 * queue and restarts the timer, and that event goes no further. LAYOUT is forwarded under a
 * temporarily enlarged view, and PAINT positions the item from elapsed time and draws decorations
 * around it.
 */
package unnamed;

import java.util.Vector;

public final class RunningLine implements Layoutable {
	private RichTextComponent current = null;

	public final Vector queue = new Vector();

	private Shape prevIcon = new TileSprite("!Style/RunningLine/a0.png");

	private Shape runningIcon = new Tiled("!Style/RunningLine/a1.png", 5397095, 1, 1, 11, 3);

	private Shape nextIcon = new TileSprite("!Style/RunningLine/a2.png");

	private Random timer = new Random();

	public final String toString() {
		return "CLASS{46}";
	}

	public final void handleEvent(GameObject event) {
		if (this.current == null) {
			if (this.queue.isEmpty()) {
				return;
			}
			this.current = (RichTextComponent) this.queue.firstElement();
			this.queue.removeElementAt(0);
			this.current.x = GameHost.screen.width;
			this.current.y = 0;
			this.timer.reset();

			ClientMain.rotationFlag = 22;
			return;
		}
		if (event.y == EventIds.LAYOUT) {
			// Lays the item out as if the view were 10000 by 1000, and the finally block restores
			// the view even if layout throws.
			Runnable restore = event.resizeTo(10000, 1000);
			try {
				this.current.handleEvent(event);
			} finally {
				restore.run();
			}
		} else if (event.y == EventIds.PAINT) {
			// scroll the line leftwards with elapsed time; drop it once it has left the screen
			this.current.x = GameHost.screen.width - this.timer.elapsed() / 30;
			if (this.current.getRight() < 0) {
				this.current = null;
			} else {
				if (event.view != null) {
					// The background strip is drawn first so the text and the two 28-pixel end
					// icons paint over it.
					event.view.screenInfo.drawShape(this.runningIcon, new Offset(0, 0, GameHost.screen.width, this.current.height + 2));
					this.current.handleEvent(event);
					event.view.screenInfo.drawShape(this.prevIcon, new Offset(0, 0, 28, 28));
					event.view.screenInfo.drawShape(this.nextIcon, new Offset(GameHost.screen.width - 28, 0, 28, 28));
				} else {
					this.current.handleEvent(event);
				}
			}
		} else {
			this.current.handleEvent(event);
		}
	}
}
