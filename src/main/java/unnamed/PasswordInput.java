/*
 * A one-line text input element that holds its text, a maximum length and TextField flags, and
 * masks the text with asterisks when the PASSWORD flag is set. Its event handler exposes the text
 * as a value, marks the field as focusable, sizes it to the screen width and one font line, and
 * paints it. Activation builds a Request, and the result comes back through applyRequest, which
 * then notifies the parent.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.TextField;

public final class PasswordInput extends AbstractElement implements EventHandler {
    public final String toString() {
        return "CLASS{68}";
    }

    /**
     * Insets for layout and painting are resolved from this field, not from the context passed to
     * the constructor.
     */
    private ElementContext context = Defaults.TEXT_FIELD;
    private String text;
    private Shape currentShape;
    private Shape normalShape;
    private Shape focusedShape;
    private int maxLength = 2000;
    private int flags = 0;

    public PasswordInput(ElementContext context) {
        super(context);
        currentShape = normalShape = StateConstants.NORMAL;
        focusedShape = StateConstants.FOCUSED;
    }

    public PasswordInput() {
        this(Defaults.INPUT);
    }

    public final void handleEvent(GameObject event) {
        super.handleEvent(event);
        // Text and value events work as setter and getter: a TextPayload replaces the text, and
        // the label always returns the current text, which may be null.
        if ((event.x == id
            || event.x == EventType.ANY)
            && (event.y == EventType.TEXT || event.y == EventType.VALUE)) {
            if (event.payload instanceof TextPayload)
                text = ((TextPayload) event.payload).text;

            event.label = new TextPayload(text);
        }
        // Coordinates are shifted into this element's frame for the rest of the handling and
        // shifted back in finally, even if an exception is thrown.
        event.translate(x, y);
        try {
            if (event.y == EventType.FOCUS) {
                if (!GameHost.isTouchScreen()) {
                    currentShape = focusedShape;
                }
            } else if (event.y == EventType.FOCUSABLE) {
                event.label = EventType.TRUE_RESULT;
            } else if (event.y == EventType.ACTIVATE) {
                new Request(this, text, maxLength, flags);
            } else if (event.y == EventType.LAYOUT) {
                if (event.view != null) {
                    Dimensions insets = ElementContext.resolve(context, event.view.screenInfo.target);
                    width = computeWidth(event);
                    // For example, a 14-pixel font with top and bottom insets of 3 gives a height
                    // of 20.
                    height = Canvas.fontHeight(font) + insets.top + insets.bottom;
                } else {
                    Log.error(this, "xcP.cEB==null");
                }
            } else if (event.y == EventType.PAINT) {
                if (event.payload instanceof Canvas) {
                    event.view.screenInfo.drawShapeNoOffset(currentShape, this);
                    Canvas canvas;
                    (canvas = (Canvas) event.payload).setFont(font);
                    Dimensions insets = ElementContext.resolve(context, canvas.target);
                    if (text != null)
                        // the PASSWORD flag masks the input
                        if ((flags & TextField.PASSWORD) > 0) {
                            // The mask keeps the text's length, so "abc" paints as "***".
                            char chars[] = new char[text.length()];
                            for (int j = 0; j < text.length(); j++)
                                chars[j] = '*';

                            canvas.drawString(new String(chars), 4, insets.top, width - 8);
                        } else {
                            canvas.drawString(text, 4, insets.top, width - 8);
                        }
                    // The focused shape lasts for one paint; another FOCUS event is needed to show
                    // it again.
                    currentShape = normalShape;
                }
            }
        } finally {
            event.translate(-x, -y);
        }
    }

    /**
     * Takes the edited text from the Request built on activation; the argument must be such a
     * Request or the cast fails.
     */
    public final void applyRequest(Object request) {
        text = ((Request) request).getText();
        if (parent != null)
            parent.handleEvent(new GameObject(EventType.ROOT, EventType.CHANGED, null));
    }

    public final void readFrom(DefinitionReader reader) throws IOException {
        super.readFrom(reader);
        // These are read after the base fields, in the same order writeTo writes them: text,
        // maxLength, flags.
        text = reader.readString();
        maxLength = reader.readInt();
        flags = reader.readInt();
    }

    public final void writeTo(DataWriter writer) throws IOException {
        super.writeTo(writer);
        writer.writeString(text);
        writer.writeInt(maxLength);
        writer.writeInt(flags);
    }

    /**
     * A text field takes the whole width it is given.
     */
    private int computeWidth(GameObject event) {
        return event.view.screenWidth;
    }
}
