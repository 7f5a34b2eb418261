package unnamed;

/**
 * A small strip of text on a coloured background, followed by dots that grow with each paint to
 * show that something is going on. With no text it shows the dots alone.
 */
public final class StatusPanel extends AbstractElement {

    public String text;

    /**
     * True while a page holds the panel and places it; false when the panel places itself, in the
     * middle of the screen, as the sending indicator does.
     */
    public boolean embedded = true;

    public int backColor;

    public int foreColor;

    /**
     * Paints since the last reset; every fifth one adds a dot, up to three.
     */
    private int frames;

    public StatusPanel() {
        super(Defaults.font);
        reset();
    }

    public final String toString() {
        return "StatusPanel";
    }

    /**
     * Back to an empty strip, black on white, with no dots.
     */
    public final void reset() {
        text = "";
        backColor = 0xFFFFFF;
        foreColor = 0x000000;
        frames = 0;
    }

    public final void handleEvent(GameObject event) {
        if (event.y == EventType.LAYOUT) {
            Dimensions d = ElementContext.resolve(font, CanvasRenderer.defaultStyle);
            width = CanvasRenderer.stringWidth(d, text + "...") + 8;
            height = CanvasRenderer.fontHeight(d) + 4;
            if (!embedded && event.view != null) {
                x = (event.view.screenWidth - width) / 2;
                y = (event.view.screenHeight - height) / 2;
            }
        } else if (event.y == EventType.PAINT) {
            Canvas canvas = event.payload instanceof Canvas ? (Canvas) event.payload : event.view.screenInfo;
            String dots = "...".substring(0, frames / 5 % 4);
            frames++;
            canvas.translate(x, y);
            try {
                canvas.setFont(font);
                canvas.setColor(backColor);
                canvas.fillRect(0, 0, width, height);
                canvas.setColor(foreColor);
                canvas.drawRect(0, 0, width - 1, height - 1);
                canvas.drawText(text + dots, 4, 2);
            } finally {
                canvas.translate(-x, -y);
            }
        }
    }
}
