package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A window that shows the last of its pages inside a frame (the logo shape), placed on the screen
 * by the alignment flags. Its panels are the shown page's left and right panes.
 */
public final class WindowStartValue extends BaseLayout {
    private static final int FRAME = 4;

    private final Vector pages = new Vector();
    public ImageValue logo;

    public final void add(HtmlPage page) {
        pages.addElement(page);
    }

    private HtmlPage current() {
        return pages.isEmpty() ? null : (HtmlPage) pages.lastElement();
    }

    public final ListValue getPrimaryPanel() {
        HtmlPage page = current();
        return page == null ? null : page.leftPane;
    }

    public final ListValue getSecondaryPanel() {
        HtmlPage page = current();
        return page == null ? null : page.rightPane;
    }

    /**
     * Offset of a part of the given size in the available room: 1 at the start, 2 at the end,
     * otherwise centred. A part larger than the room starts at 0.
     */
    private static int place(int align, int room, int size) {
        if (align == 1 || size >= room) {
            return 0;
        }
        if (align == 2) {
            return room - size;
        }
        return (room - size) / 2;
    }

    public final void handleEvent(GameObject message) {
        super.handleEvent(message);
        HtmlPage page = current();
        if (page == null) {
            return;
        }
        if (message.y == EventType.LAYOUT && message.view != null) {
            // The page gets the room less the frame, and the window wraps it.
            Runnable restore = message.shrink(2 * FRAME, 2 * FRAME);
            try {
                page.handleEvent(message);
            } finally {
                restore.run();
            }
            page.x = FRAME;
            page.y = FRAME;
            width = page.getWidth() + 2 * FRAME;
            height = page.getHeight() + 2 * FRAME;
            x = place(flags & 3, message.view.screenWidth, width);
            y = place((flags >> 2) & 3, message.view.screenHeight, height);
            return;
        }
        message.translate(x, y);
        try {
            message.layer = this;
            if (message.y == EventType.PAINT && logo != null && message.view != null) {
                message.view.screenInfo.drawShapeNoOffset(logo, this);
            }
            page.handleEvent(message);
        } finally {
            message.translate(-x, -y);
        }
    }

    public final void read(DefinitionReader r) throws IOException {
        super.read(r);
        pages.removeAllElements();
        int n = r.readInt();
        for (int i = 0; i < n; i++) {
            pages.addElement((HtmlPage) ValueCodec.readValue(r));
        }
    }

    public final void write(DataWriter w) throws IOException {
        super.write(w);
        w.writeInt(pages.size());
        for (int i = 0; i < pages.size(); i++) {
            ValueCodec.writeValue(w, (HtmlPage) pages.elementAt(i));
        }
    }
}
