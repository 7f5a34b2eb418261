package unnamed;

import java.io.IOException;

/**
 * Flowing text (as DefaultAlignment) in a share of the available width: percent, read from the
 * stream, so 50 on a 200 wide space lays out in 100.
 */
public final class RelativeAlignment extends Widget {

    private int percent;

    private int minWidth = 0;

    private int minHeight = 0;

    public RelativeAlignment(DefinitionReader reader) throws IOException {
        percent = reader.readInt();
    }

    public String toString() {
        return "RelativeAlignment[" + percent + "%]";
    }

    public void setAvailableSize(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public void layout(Graphics2 content, AbstractElement owner, GameObject event, int dx, int dy) {
        DefaultAlignment.flow(this, content, event, event.view.screenWidth * percent / 100, minWidth, minHeight);
    }

    public void writeTo(DataWriter writer) throws IOException {
        writer.writeInt(percent);
    }
}
