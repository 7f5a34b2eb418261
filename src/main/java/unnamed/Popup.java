package unnamed;

/**
 * A short text in a box over the scene, opened by MSG_POPUP. It closes when clicked or, with a
 * time above 0, after that many milliseconds; a click also sends ACTIVATE to its owner under the
 * popup's id, so the server learns which popup the player dismissed.
 */
public final class Popup extends Dialogue {

    private final Layoutable owner;

    private final String text;

    private final int popupId;

    private final int time;

    private final long opened = System.currentTimeMillis();

    public Popup(Layoutable owner, int x, int y, String text, int popupId, int time) {
        this.owner = owner;
        this.text = text;
        this.popupId = popupId;
        this.time = time;
        ClientMain.addDialogue(this, x, y);
    }

    public final String toString() {
        return "Popup{" + text + "}";
    }

    public final void handleEvent(GameObject event) {
        if (time > 0 && System.currentTimeMillis() - opened > time) {
            closed = true;
        }
        if (event.y == EventType.LAYOUT) {
            Dimensions d = ElementContext.resolve(font, CanvasRenderer.defaultStyle);
            width = CanvasRenderer.stringWidth(d, text) + 8;
            height = CanvasRenderer.fontHeight(d) + 6;
        } else if (event.y == EventType.PAINT && event.payload instanceof Canvas) {
            Canvas canvas = (Canvas) event.payload;
            canvas.translate(x, y);
            try {
                canvas.setFont(font);
                canvas.setColor(0xFFFFE0);
                canvas.fillRect(0, 0, width, height);
                canvas.setColor(0x000000);
                canvas.drawRect(0, 0, width - 1, height - 1);
                canvas.drawText(text, 4, 3);
            } finally {
                canvas.translate(-x, -y);
            }
        } else if (event.y == EventType.ACTIVATE && !closed) {
            int px = event.getPointerX();
            int py = event.getPointerY();
            if (x <= px && px < x + width && y <= py && py < y + height) {
                closed = true;
                event.label = EventType.CONSUMED;
                if (owner != null) {
                    owner.handleEvent(new GameObject(popupId, EventType.ACTIVATE, null));
                }
            }
        }
    }
}
