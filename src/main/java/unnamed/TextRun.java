package unnamed;

import java.io.IOException;

/**
 * One word of styled text. Its context gives font and colours; a context that is (or wraps) a
 * ScriptLink makes the word a link: focusable, and activated by ACTIVATE (a pointer press on it
 * focuses it through its RichTextComponent, and the click activates it).
 */
public final class TextRun extends ListValue {

    public String text;

    private boolean focused = false;

    public TextRun() {
    }

    public TextRun(String text, ElementContext font) {
        this.text = text;
        this.font = font;
    }

    public String toString() {
        return "TextRun[" + text + "]";
    }

    /**
     * The font and colours of an element's context, resolved through the screen's style.
     */
    static Dimensions dimensionsOf(ElementContext font, GameObject event) {
        return ElementContext.resolve(font, event.view.screenInfo.target);
    }

    private ScriptLink link() {
        if (font instanceof ScriptLink) {
            return (ScriptLink) font;
        }
        if (font instanceof WrapperContext && ((WrapperContext) font).wrapped instanceof ScriptLink) {
            return (ScriptLink) ((WrapperContext) font).wrapped;
        }
        return null;
    }

    public void handleEvent(GameObject event) {
        ScriptLink link = link();
        if (event.y == EventType.LAYOUT) {
            if (event.view != null) {
                Dimensions d = dimensionsOf(font, event);
                width = CanvasRenderer.stringWidth(d, text);
                height = CanvasRenderer.fontHeight(d);
            }
        } else if (event.y == EventType.PAINT) {
            if (event.view != null) {
                Canvas canvas = event.view.screenInfo;
                canvas.applyFont(dimensionsOf(font, event));
                canvas.drawText(text, x, y);
                if (focused) {
                    canvas.drawRect(x - 1, y - 1, width + 1, height + 1);
                }
            }
            focused = false;
        } else if (link != null) {
            if (event.y == EventType.FOCUSABLE) {
                event.label = EventType.TRUE_RESULT;
            } else if (event.y == EventType.FOCUS) {
                focused = true;
            } else if (event.y == EventType.ACTIVATE) {
                link.activate(event);
                event.label = EventType.CONSUMED;
            }
        }
    }

    public void readFrom(DefinitionReader reader) throws IOException {
        text = reader.readString();
    }

    public void writeTo(DataWriter writer) throws IOException {
        writer.writeString(text);
    }
}
