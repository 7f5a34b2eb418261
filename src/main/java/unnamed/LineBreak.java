package unnamed;

import java.io.IOException;

/**
 * Ends the line in styled text. It is as high as its font, so empty lines keep their height.
 */
public final class LineBreak extends ListValue {

    public LineBreak() {
    }

    public LineBreak(ElementContext font) {
        this.font = font;
    }

    public String toString() {
        return "LineBreak";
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
