package unnamed;

import java.util.Vector;

/**
 * The scene: what the server sent to be shown, between the top and the bottom panel, with the
 * dialogues over it. The server shows a page or window by sending it with master ROOT and code
 * ADD (ADD_CONTENT), closes the last one with REMOVE_LAST and all with CLEAR. The last one shown
 * is the current one: its panes are the scene's panels, and it gets the events; LAYOUT and PAINT
 * reach every one, the oldest first. Input is posted and handed over at the next flush.
 */
public final class ScenePanel implements Layoutable {

    /**
     * Why the scene must be laid out again (8 screen change, 9 style change, 1 new content); flush
     * does it while this is not 0, and a LAYOUT clears it.
     */
    public int mode;

    private final Vector windows = new Vector();

    private final Vector posted = new Vector();

    private final Vector dialogues = new Vector();

    public final String toString() {
        return "ScenePanel";
    }

    /**
     * True while nothing is shown: the scene waits for the server's first content.
     */
    public final boolean isEmpty() {
        return windows.isEmpty();
    }

    public final void reset() {
        windows.removeAllElements();
        posted.removeAllElements();
        dialogues.removeAllElements();
        mode = 0;
    }

    private ListValue current() {
        return windows.isEmpty() ? null : (ListValue) windows.lastElement();
    }

    public final ListValue getTopPanel() {
        ListValue shown = current();
        if (shown instanceof BaseLayout) {
            return ((BaseLayout) shown).getPrimaryPanel();
        }
        if (shown instanceof HtmlPage) {
            return ((HtmlPage) shown).leftPane;
        }
        return null;
    }

    public final ListValue getBottomPanel() {
        ListValue shown = current();
        if (shown instanceof BaseLayout) {
            return ((BaseLayout) shown).getSecondaryPanel();
        }
        if (shown instanceof HtmlPage) {
            return ((HtmlPage) shown).rightPane;
        }
        return null;
    }

    public final void add(Dialogue dialogue) {
        dialogues.addElement(dialogue);
        mode = 1;
    }

    public final void post(GameObject event) {
        posted.addElement(event);
    }

    /**
     * Hands over the posted input in order, lets closed dialogues go, and lays the scene out when
     * mode asks for it.
     */
    public final void flush() {
        while (!posted.isEmpty()) {
            GameObject event = (GameObject) posted.firstElement();
            posted.removeElementAt(0);
            handleEvent(event);
        }
        for (int i = dialogues.size() - 1; i >= 0; i--) {
            if (((Dialogue) dialogues.elementAt(i)).closed) {
                dialogues.removeElementAt(i);
            }
        }
        if (mode != 0) {
            handleEvent(new GameObject(ClientMain.instance, Constants.GROUP_SYSTEM, Constants.MSG_ALIGNMENT, null));
        }
    }

    public final void handleEvent(GameObject event) {
        if (event.x == EventType.ROOT) {
            if (event.y == EventType.ADD_CONTENT && event.payload instanceof ListValue) {
                windows.addElement(event.payload);
                mode = 1;
                return;
            } else if (event.y == EventType.REMOVE_LAST && !windows.isEmpty()) {
                windows.removeElementAt(windows.size() - 1);
                mode = 1;
                return;
            } else if (event.y == EventType.CLEAR) {
                windows.removeAllElements();
                return;
            }
        }
        ListValue top = getTopPanel();
        ListValue bottom = getBottomPanel();
        int topHeight = top != null ? top.getHeight() : 0;
        boolean layout = event.y == EventType.LAYOUT;
        // The scene's room is the screen less the two panels, and it starts below the top one.
        Runnable restore = null;
        if (layout && event.view != null) {
            restore = event.shrink(0, topHeight + (bottom != null ? bottom.getHeight() : 0));
            mode = 0;
        }
        event.translate(0, topHeight);
        try {
            if (layout || event.y == EventType.PAINT) {
                for (int i = 0; i < windows.size(); i++) {
                    ((ListValue) windows.elementAt(i)).handleEvent(event);
                }
            }
            for (int i = 0; i < dialogues.size(); i++) {
                ((Dialogue) dialogues.elementAt(i)).handleEvent(event);
            }
            // The dialogues over the current one take its events first; what they take stops there.
            if (!layout && event.y != EventType.PAINT && event.label == null && !windows.isEmpty()) {
                current().handleEvent(event);
            }
        } finally {
            event.translate(0, -topHeight);
            if (restore != null) {
                restore.run();
            }
        }
    }
}
