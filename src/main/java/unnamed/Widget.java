/*
 * Base for a positioned, sized element: setPosition stores x and y, and getWidth and getHeight
 * report width and height. These start at 0 and are assigned nowhere in this class; subclasses
 * implement sizing, layout and writeTo.
 */
package unnamed;

import java.io.IOException;

public abstract class Widget {

    int x = 0;

    int y = 0;

    int width = 0;

    int height = 0;

    public abstract void layout(Graphics2 content, AbstractElement owner,
            GameObject event, int dx, int dy);

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setPosition(int i, int j) {
        x = i;
        y = j;
    }

    public abstract void setAvailableSize(int width, int height);

    public abstract void writeTo(DataWriter datawriter)
            throws IOException;
}
