/*
 * A page component that holds a title, two menu panes, a visibility flag, a scroll flag, a page
 * size in hundredths and an optional text style, and serializes them behind a two-byte header. Its
 * event handler lends the page's own text style to the screen while the base class handles the
 * event, turns keypad navigation that no link took into scrolling by one line, and answers pane
 * queries. A page can also be filled from a bundled HTML resource, from which only the title and
 * the body's width and height are taken.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class HtmlPage extends RichTextComponent implements Printable, Selectable, Layoutable, PathLoadable {
    public final String toString() {
        return "CLASS{34}";
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isScrollable() {
        return scrollable;
    }

    public final void handleEvent(GameObject event) {
        // A page with its own text style draws its text in it: while the page handles the event,
        // the screen's style gives it as the base font.
        final Canvas canvas = event.view != null ? event.view.screenInfo : null;
        final Style outer = canvas != null ? canvas.target : null;
        // The replacement style is installed only when both a canvas and a page style exist;
        // resolve still goes to the outer style, and each getFont call returns a fresh copy of
        // dimensions.
        if (canvas != null && dimensions != null) {
            canvas.target = new Style() {
                public ImageValue resolve(int key) {
                    return outer != null ? outer.resolve(key) : null;
                }

                public Dimensions getFont() {
                    return new Dimensions(dimensions);
                }
            };
        }
        try {
            super.handleEvent(event);
            // Where the keypad finds no link to move to, a scrollable page scrolls by a line.
            if (scrollable && canvas != null && event.y == EventType.NAVIGATE && event.label == null
                    && event.payload instanceof ByteValue) {
                // Key bit 4 gives a positive offset of one font line and bit 8 a negative one; any
                // other key sends 0. For example, with a 12-pixel font, key 4 sends 12.
                byte key = ((ByteValue) event.payload).value;
                int line = CanvasRenderer.fontHeight(ElementContext.resolve(font, canvas.target));
                super.handleEvent(new GameObject(event.view, event.x, EventType.NAVIGATE,
                        new ObjectRefValue(0, (key & 4) != 0 ? line : (key & 8) != 0 ? -line : 0)));
            }
        } finally {
            // Restoring in finally means an exception from the base handler cannot leave this
            // page's style on the shared canvas.
            if (canvas != null && dimensions != null) {
                canvas.target = outer;
            }
        }
        // Pane events act as both setter and getter: a MenuBase payload replaces the pane, and the
        // label always returns the pane now held, which may be null.
        if (event.x == id
                || event.x == EventType.ANY) {
            if (event.y == EventType.LEFT_PANE) {
                if (event.payload instanceof MenuBase) {
                    leftPane = (MenuBase) event.payload;
                }
                event.label = leftPane;
            }
            if (event.y == EventType.RIGHT_PANE) {
                if (event.payload instanceof MenuBase) {
                    rightPane = (MenuBase) event.payload;
                }
                event.label = rightPane;
            }
        }
    }

    public HtmlPage() {
        super(Defaults.PAGE);
        resetLayout();
        setOffsetY(1);
        setSizeH(3);
    }

    public HtmlPage(String s) {
        this();
        title = s;
    }

    public final void readFrom(DefinitionReader reader) throws IOException {
        // Fields are read only after the header bytes 93 and 0, in the order writeTo writes them;
        // if the first byte differs, the second is not read and no field changes.
        if (reader.readByte() == 93 && reader.readByte() == 0) {
            visible = reader.readBoolean();
            leftPane = (ListValue) ValueCodec.readValue(reader);
            rightPane = (ListValue) ValueCodec.readValue(reader);
            scrollable = reader.readBoolean();
            title = reader.readString();
            super.readFrom(reader);
            return;
        }
    }

    private void parseHtml(TextReader reader) {
        try {
            TagParser parser = new TagParser();
            for (; parser.next(reader); ) {
                if (!parser.closing
                        && parser.isTag("title")) {
                    // The title is the raw text up to the next '<'.
                    title = reader.readUntil('<');
                } else if (!parser.closing
                        && parser.isTag("body")) {
                    if (parser.hasAttribute("width")) {
                        // Sizes are fractions of the space, turned into hundredths; width="0.5"
                        // gives 50.
                        setPageWidth((int) (Float.parseFloat(parser.attributeValue()) * 100F));
                    }
                    if (parser.hasAttribute("height")) {
                        setPageHeight((int) (Float.parseFloat(parser.attributeValue()) * 100F));
                    }
                    // Parsing stops at the body tag, so a title that comes after it is never read.
                    break;
                }
            }
        } catch (Exception exception) {
            // Any parse error, such as a size that is not a number, is logged and ends parsing
            // with whatever was already set.
            Log.error(this, exception);
        }
    }

    public final void writeTo(DataWriter writer) throws IOException {
        writer.writeByte(93);
        writer.writeByte(0);
        writer.writeBoolean(visible);
        ValueCodec.writeValue(writer, leftPane);
        ValueCodec.writeValue(writer, rightPane);
        writer.writeBoolean(scrollable);
        writer.writeString(title);
        super.writeTo(writer);
    }

    public final void loadFrom(String s) throws IOException {
        // The name is taken as a root resource path, so "help.html" opens "/help.html".
        InputStream stream = ResourceLoader.open((new StringBuffer()).append("/").append(s).toString());
        parseHtml(new TextReader(stream));
        stream.close();
    }

    public ListValue leftPane;
    public ListValue rightPane;
    private boolean visible;
    public boolean scrollable;
    private String title;
    {
        visible = false;
        scrollable = false;
        title = null;
    }

    /**
     * The page size read from a bundled page's body, in hundredths (100 = the whole space).
     */
    public int pageWidth;
    public int pageHeight;

    /**
     * The text style set for this page (UiStyleBuilder gives the default page its own).
     */
    public Dimensions dimensions;

    public final void resetLayout() {
        pageWidth = 100;
        pageHeight = 100;
    }

    public final void setPageWidth(int width) {
        pageWidth = width;
    }

    public final void setPageHeight(int height) {
        pageHeight = height;
    }

    public final void addItem(ListValue item) {
        addElement(item);
    }
}
