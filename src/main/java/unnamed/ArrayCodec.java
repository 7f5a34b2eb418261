/*
 * Maps each element class to a one-byte kind and back. write puts kindOf's byte ahead of the
 * element's own writeTo output, and read switches on that byte to build an empty element of the
 * matching class, then lets it readFrom the rest. Both directions must agree. A new kind needs a
 * constant, a case in read and a test in kindOf placed ahead of the tests for any class it
 * extends.
 */
package unnamed;

import java.io.IOException;

/**
 * The element codec (tag 99 of ValueCodec): a kind byte, then the element's own content. The
 * element's context is not in its content: the reader gives it (RichTextComponent writes fonts by
 * itself).
 */
public final class ArrayCodec {

    /**
     * These are the kind bytes as they appear in the stream, so changing one makes data written
     * with the old value read as a different element.
     */
    public static final byte TEXT_RUN = 0;
    public static final byte LINE_BREAK = 1;
    public static final byte TAB_STOP = 2;
    public static final byte RICH_TEXT = 3;
    public static final byte PASSWORD_INPUT = 4;
    public static final byte RESOURCE_WIDGET = 5;
    public static final byte MAP_VIEW = 6;
    public static final byte MEMORY_MONITOR = 7;
    public static final byte LABEL = 8;
    public static final byte HTML_PAGE = 9;

    public String toString() {
        return "ArrayCodec";
    }

    /**
     * Creates the element of the kind read, gives it the context (a null one keeps the element's
     * own) and lets it read itself.
     */
    public static ListValue read(DefinitionReader reader, ElementContext font) throws IOException {
        byte kind = reader.readByte();
        ListValue element;
        switch (kind) {
            case TEXT_RUN:
                element = new TextRun();
                break;
            case LINE_BREAK:
                element = new LineBreak();
                break;
            case TAB_STOP:
                element = new TabStop();
                break;
            case RICH_TEXT:
                element = new RichTextComponent();
                break;
            case PASSWORD_INPUT:
                element = new PasswordInput();
                break;
            case RESOURCE_WIDGET:
                element = new ResourceWidget();
                break;
            case MAP_VIEW:
                element = new MapView();
                break;
            case MEMORY_MONITOR:
                element = new MemoryMonitor();
                break;
            case LABEL:
                element = new Label();
                break;
            case HTML_PAGE:
                element = new HtmlPage();
                break;
            // A byte outside 0 to 9 ends reading with a ScriptException that names the kind; no
            // element is built.
            default:
                throw new ScriptException("ArrayCodec: неизвестный вид элемента " + kind);
        }
        // The context is set before readFrom, so it is already in place while the element reads
        // its own content.
        if (font != null) {
            element.font = font;
        }
        element.readFrom(reader);
        return element;
    }

    /**
     * kindOf runs before anything is written, so an element of no known class throws with nothing
     * of it in the stream.
     */
    public static void write(DataWriter writer, ListValue element) throws IOException {
        writer.writeByte(kindOf(element));
        element.writeTo(writer);
    }

    /**
     * Subclasses are tested before their base classes.
     */
    private static byte kindOf(ListValue element) throws IOException {
        // The first matching test wins, so an element that is an instance of several of these
        // classes gets the kind of the earliest test.
        if (element instanceof TextRun) {
            return TEXT_RUN;
        } else if (element instanceof LineBreak) {
            return LINE_BREAK;
        } else if (element instanceof TabStop) {
            return TAB_STOP;
        } else if (element instanceof Label) {
            return LABEL;
        } else if (element instanceof HtmlPage) {
            return HTML_PAGE;
        } else if (element instanceof RichTextComponent) {
            return RICH_TEXT;
        } else if (element instanceof PasswordInput) {
            return PASSWORD_INPUT;
        } else if (element instanceof ResourceWidget) {
            return RESOURCE_WIDGET;
        } else if (element instanceof MapView) {
            return MAP_VIEW;
        } else if (element instanceof MemoryMonitor) {
            return MEMORY_MONITOR;
        }
        // Reached only when no test matched, for example for a ListValue subclass outside these
        // ten kinds.
        throw new ScriptException("ArrayCodec: нет вида для элемента " + Log.describe(element));
    }
}
