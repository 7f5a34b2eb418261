package unnamed;

/**
 * A bar for the top or bottom of the scene: an element at its left end, one at its right end (the
 * soft keys go to these two) and one in the gap between them. While scrollable the middle one runs
 * across the gap, one pixel a paint. A bounded bar has nothing in the gap, so the gap, from
 * getMinScroll to getMaxScroll, is left to the scene.
 */
public class ScrollPanel extends AbstractElement {

    public boolean scrollable;

    public boolean bounded;

    private final ListValue left;

    private final ListValue right;

    private final ListValue center;

    private int scroll;

    public ScrollPanel(ListValue left, ListValue right, ListValue center) {
        super(Defaults.font);
        this.left = left;
        this.right = right;
        this.center = center;
        bounded = center == null;
    }

    public String toString() {
        return "ScrollPanel";
    }

    /**
     * Screen x where the gap starts.
     */
    public final int getMinScroll() {
        return x + (left != null ? left.getWidth() : 0);
    }

    /**
     * Screen x where the gap ends.
     */
    public final int getMaxScroll() {
        return x + width - (right != null ? right.getWidth() : 0);
    }

    private void forward(ListValue part, GameObject event) {
        if (part != null) {
            part.handleEvent(event);
        }
    }

    public void handleEvent(GameObject event) {
        if (event.y == EventType.LAYOUT) {
            forward(left, event);
            forward(right, event);
            forward(center, event);
            width = event.view != null ? event.view.screenWidth : GameHost.screen.width;
            height = 0;
            ListValue[] parts = { left, right, center };
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] != null && parts[i].getHeight() > height) {
                    height = parts[i].getHeight();
                }
            }
            if (left != null) {
                left.x = 0;
            }
            if (right != null) {
                right.x = width - right.getWidth();
            }
            scroll = 0;
            place();
            return;
        }
        if (!scrollable) {
            scroll = 0;
        }
        event.translate(x, y);
        try {
            if (event.y == Constants.MSG_SOFT_LEFT) {
                forward(left, event);
            } else if (event.y == Constants.MSG_SOFT_RIGHT) {
                forward(right, event);
            } else if (event.y == EventType.PAINT) {
                if (scrollable) {
                    scroll++;
                    place();
                }
                forward(left, event);
                forward(right, event);
                forward(center, event);
            } else {
                // Pointer and other input go to the part under the pointer.
                int px = event.getPointerX();
                if (left != null && px < left.x + left.getWidth()) {
                    forward(left, event);
                } else if (right != null && px >= right.x) {
                    forward(right, event);
                } else {
                    forward(center, event);
                }
            }
        } finally {
            event.translate(-x, -y);
        }
    }

    /**
     * Centres the middle part in the gap, moved on by scroll and wrapped round the gap.
     */
    private void place() {
        if (center == null) {
            return;
        }
        int start = getMinScroll() - x;
        int gap = getMaxScroll() - x - start;
        int at = (gap - center.getWidth()) / 2;
        if (scroll > 0 && gap + center.getWidth() > 0) {
            at = (at + scroll + center.getWidth()) % (gap + center.getWidth()) - center.getWidth();
        }
        center.x = start + at;
        center.y = (height - center.getHeight()) / 2;
    }
}
