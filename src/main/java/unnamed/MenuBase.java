package unnamed;

/**
 * A bar at the top or bottom of the scene (a page's left and right panes): as wide as the layout
 * allows, and without panels of its own.
 */
public abstract class MenuBase extends BaseLayout {

    /**
     * The width a bar takes on LAYOUT: all the width the event offers, else the screen's.
     */
    public final int measure(GameObject message) {
        if (message.view != null) {
            return message.view.screenWidth;
        }
        return GameHost.screen.width;
    }

    public ListValue getPrimaryPanel() {
        return null;
    }

    public ListValue getSecondaryPanel() {
        return null;
    }
}
