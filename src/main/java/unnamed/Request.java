package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The host's text box for one input: it opens at once with the text, the maximum length and the
 * constraint flags (0x10000 is TextField.PASSWORD). OK hands the box to the handler's
 * applyRequest; both commands return to the screen that was shown before.
 */
public final class Request extends TextBox implements CommandListener {

    private final EventHandler handler;
    private final Displayable previous;
    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command cancel = new Command("Отмена", Command.BACK, 2);

    public Request(EventHandler handler, String text, int maxLength, int flags) {
        super("", null, maxLength, flags);
        this.handler = handler;
        if (text != null) {
            // A text longer than the box allows is cut to fit.
            if (text.length() > getMaxSize()) {
                text = text.substring(0, getMaxSize());
            }
            setString(text);
        }
        addCommand(ok);
        addCommand(cancel);
        setCommandListener(this);
        // Without a running host (no MIDlet) the box is only built, not shown.
        if (GameHost.instance != null) {
            Display display = Display.getDisplay(GameHost.instance);
            previous = display.getCurrent();
            display.setCurrent(this);
        } else {
            previous = null;
        }
    }

    public String toString() {
        return "Request";
    }

    public String getText() {
        return getString();
    }

    public void commandAction(Command c, Displayable d) {
        if (GameHost.instance != null && previous != null) {
            Display.getDisplay(GameHost.instance).setCurrent(previous);
        }
        if (c == ok) {
            handler.applyRequest(this);
        }
    }
}
