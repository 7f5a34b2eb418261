package unnamed;

import java.io.IOException;

/**
 * A tab in styled text: the alignment widens it so that the next element starts at the next tab
 * position (every TabStop.SIZE pixels).
 */
public final class TabStop extends ListValue {

    public static final int SIZE = 32;

    public TabStop() {
    }

    public TabStop(ElementContext font) {
        this.font = font;
    }

    public String toString() {
        return "TabStop";
    }

    public void handleEvent(GameObject event) {
        if (event.y == EventType.LAYOUT && event.view != null) {
            width = 0;
            height = CanvasRenderer.fontHeight(TextRun.dimensionsOf(font, event));
        }
    }

    public void readFrom(DefinitionReader reader) throws IOException {
    }

    public void writeTo(DataWriter writer) throws IOException {
    }
}
