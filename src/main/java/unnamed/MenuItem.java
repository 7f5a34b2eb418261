package unnamed;

import java.io.IOException;

/**
 * A bar with one item: its widget, placed by the alignment flags, and the handler table that
 * focused input (activation included) goes to.
 */
public final class MenuItem extends MenuBase {
    private ResourceWidget item = new ResourceWidget();
    private HandlerTable handlers = new HandlerTable();

    public final void read(DefinitionReader r) throws IOException {
        super.read(r);
        // The widget, then its handler table; write keeps the order.
        item = new ResourceWidget(r);
        handlers = new HandlerTable();
        handlers.read(r);
    }

    public final void write(DataWriter w) throws IOException {
        super.write(w);
        item.write(w);
        handlers.write(w);
    }

    public final void handleEvent(GameObject message) {
        super.handleEvent(message);
        message.translate(x, y);
        try {
            message.layer = this;
            if (message.y == EventType.LAYOUT) {
                width = measure(message);
            }
            if (message.x == EventType.TARGET_FOCUS) {
                handlers.handleEvent(message);
            }
            item.handleEvent(message);
            if (message.y == EventType.LAYOUT) {
                // Bits 0-1 of the flags: 1 left, 2 right, otherwise centred.
                height = item.height + 2;
                int align = flags & 3;
                item.x = align == 1 ? 2 : align == 2 ? width - item.width - 2 : (width - item.width) / 2;
                item.y = 1;
            }
        } finally {
            message.translate(-x, -y);
        }
    }
}
