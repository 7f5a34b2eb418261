package unnamed;

import java.io.IOException;

/**
 * A button: its label in a frame. Clicking it (ACTIVATE) runs its handler table, so the commands
 * the table holds post their messages. It can take the focus, which shows as a filled frame for
 * one paint.
 */
public final class RetryButton extends AbstractElement {

    public String label;

    public HandlerTable handlers;

    private boolean focused;

    public RetryButton() {
        super(Defaults.font);
    }

    public RetryButton(String label, HandlerTable handlers) {
        this();
        this.label = label;
        this.handlers = handlers;
    }

    public final String toString() {
        return "RetryButton{" + label + "}";
    }

    public final void handleEvent(GameObject event) {
        super.handleEvent(event);
        if (event.y == EventType.ACTIVATE) {
            if (handlers != null) {
                handlers.handleEvent(event);
            }
        } else if (event.y == EventType.FOCUSABLE) {
            event.label = EventType.TRUE_RESULT;
        } else if (event.y == EventType.FOCUS) {
            focused = true;
        } else if (event.y == EventType.LAYOUT) {
            Dimensions d = ElementContext.resolve(font, CanvasRenderer.defaultStyle);
            width = CanvasRenderer.stringWidth(d, label) + 12;
            height = CanvasRenderer.fontHeight(d) + 6;
        } else if (event.y == EventType.PAINT && event.payload instanceof Canvas) {
            Canvas canvas = (Canvas) event.payload;
            canvas.translate(x, y);
            try {
                canvas.setFont(font);
                if (focused) {
                    canvas.fillRect(0, 0, width, height);
                    canvas.setColor(0xFFFFFF);
                } else {
                    canvas.drawRect(0, 0, width - 1, height - 1);
                }
                canvas.drawText(label, 6, 3);
            } finally {
                canvas.translate(-x, -y);
            }
            focused = false;
        }
    }

    /**
     * The id, the label, then the handler table; write keeps the order.
     */
    public final void read(DefinitionReader in) throws IOException {
        super.read(in);
        label = in.readString();
        handlers = new HandlerTable();
        handlers.read(in);
    }

    public final void write(DataWriter out) throws IOException {
        super.write(out);
        out.writeString(label);
        handlers.write(out);
    }
}
