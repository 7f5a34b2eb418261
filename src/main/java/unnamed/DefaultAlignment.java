package unnamed;

import java.io.IOException;

/**
 * Lays the content out as flowing text: elements left to right, a new line when the next one
 * does not fit the available width (the view's screenWidth, already less the margins), at a
 * LineBreak, and tabs widened to the next tab position. Each line is as high as its highest
 * element, and the others sit on its bottom. The gaps come from the content's attributes.
 */
public final class DefaultAlignment extends Widget {

    private int minWidth = 0;

    private int minHeight = 0;

    public String toString() {
        return "DefaultAlignment";
    }

    public void setAvailableSize(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public void layout(Graphics2 content, AbstractElement owner, GameObject event, int dx, int dy) {
        flow(this, content, event, event.view.screenWidth, minWidth, minHeight);
    }

    public void writeTo(DataWriter writer) throws IOException {
    }

    /**
     * Sizes every element (each gets the LAYOUT event), places them within maxWidth and gives the
     * widget the size of the result, at least minWidth by minHeight.
     */
    static void flow(Widget widget, Graphics2 content, GameObject event, int maxWidth, int minWidth, int minHeight) {
        int gap = content.getAttributes() & 0xFF;
        int lineGap = (content.getAttributes() >> 8) & 0xFF;
        int cx = 0;
        int cy = 0;
        int lineHeight = 0;
        int lineStart = 0;
        int right = 0;
        int n = content.size();
        for (int i = 0; i < n; i++) {
            ListValue el = content.get(i);
            el.handleEvent(event);
            if (el instanceof TabStop) {
                el.width = TabStop.SIZE - cx % TabStop.SIZE;
            }
            if (cx > 0 && cx + el.getWidth() > maxWidth && !(el instanceof LineBreak)) {
                endLine(content, lineStart, i, cy, lineHeight);
                cy += lineHeight + lineGap;
                cx = 0;
                lineHeight = 0;
                lineStart = i;
                if (el instanceof TabStop) {
                    el.width = TabStop.SIZE;
                }
            }
            el.x = cx;
            if (el.getHeight() > lineHeight) {
                lineHeight = el.getHeight();
            }
            if (cx + el.getWidth() > right) {
                right = cx + el.getWidth();
            }
            if (el instanceof LineBreak) {
                endLine(content, lineStart, i + 1, cy, lineHeight);
                cy += lineHeight + lineGap;
                cx = 0;
                lineHeight = 0;
                lineStart = i + 1;
            } else {
                cx += el.getWidth() + (el instanceof TabStop ? 0 : gap);
            }
        }
        int bottom = cy;
        if (lineStart < n) {
            endLine(content, lineStart, n, cy, lineHeight);
            bottom = cy + lineHeight;
        } else if (bottom > 0) {
            bottom -= lineGap;
        }
        widget.width = right > minWidth ? right : minWidth;
        widget.height = bottom > minHeight ? bottom : minHeight;
    }

    /**
     * Puts elements from..to-1 on the line at top, their bottoms on the line's bottom.
     */
    private static void endLine(Graphics2 content, int from, int to, int top, int lineHeight) {
        for (int i = from; i < to; i++) {
            ListValue el = content.get(i);
            el.y = top + lineHeight - el.getHeight();
        }
    }
}
