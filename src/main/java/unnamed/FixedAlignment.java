package unnamed;

import java.io.IOException;

/**
 * Flowing text (as DefaultAlignment) in a fixed width, read from the stream, whatever the width of
 * the screen.
 */
public final class FixedAlignment extends Widget {

    private int fixedWidth;

    private int minWidth = 0;

    private int minHeight = 0;

    public FixedAlignment(DefinitionReader reader) throws IOException {
        fixedWidth = reader.readInt();
    }

    public String toString() {
        return "FixedAlignment[" + fixedWidth + "]";
    }

    public void setAvailableSize(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public void layout(Graphics2 content, AbstractElement owner, GameObject event, int dx, int dy) {
        DefaultAlignment.flow(this, content, event, fixedWidth, minWidth, minHeight);
    }

    public void writeTo(DataWriter writer) throws IOException {
        writer.writeInt(fixedWidth);
    }
}
