/*
 * Builds text fields from the bytes the server would send, then lays them out and paints them on a
 * page before editing one through the phone's text box. pixels reads a field and its frame back
 * from the screen so fields can be compared pixel for pixel. The edit path focuses the first
 * element, activates it, waits for the host's display to show a Request, sets new text and presses
 * OK. A TEXT event then reads the field back, and an element added to the page records what it is
 * told.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

public class TextFieldTest {

    /** A text field as the server sends it: id, text, maximum length, flags. */
    private static PasswordInput field(int id, String text, int flags) throws Exception {
        // The field reads id, text, a maximum length of 20 and flags in this order, so the writes
        // must match it.
        DataWriter w = new DataWriter(Sender.VERSION);
        w.writeInt(id);
        w.writeString(text);
        w.writeInt(20);
        w.writeInt(flags);
        PasswordInput f = new PasswordInput();
        f.readFrom(new DefinitionReader(new ByteArrayInputStream(w.toByteArray()), Sender.VERSION));
        return f;
    }

    /** The field's pixels, its frame included, on the page painted at 0,0 (margins 4 and 1). */
    private static int[] pixels(ClientMain main, PasswordInput f) {
        // width + 1 by height + 1 takes in the frame's right and bottom edge; the loop below drops
        // the alpha byte.
        int[] rgb = new int[(f.width + 1) * (f.height + 1)];
        main.screenInfo.getFrontImage().getRGB(rgb, 0, f.width + 1, 4 + f.x, 1 + f.y, f.width + 1, f.height + 1);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    @Test
    public void playerTypesIntoTheFieldOfAPage() throws Exception {
        ClientMain main = Emulator.client();
        main.screenInfo.target = new EmptyStyle(); // fields framed white inside
        HtmlPage page = new HtmlPage();
        // A password field over "secret" must paint exactly like a plain field showing six stars,
        // and differently from plain "secret".
        PasswordInput masked = field(1, "secret", TextField.PASSWORD), stars = field(2, "******", 0), plain = field(3, "secret", 0);
        PasswordInput longer = field(4, "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz", TextField.PASSWORD);
        page.addElement(masked);
        page.addElement(stars);
        page.addElement(plain);
        page.addElement(longer);
        final Vector told = new Vector();
        page.addElement(new ListValue() {
            public void handleEvent(GameObject e) {
                told.addElement(EventType.nameOf(e.x) + "." + EventType.nameOf(e.y));
            }
        });
        page.handleEvent(new GameObject(main, EventType.ANY, EventType.LAYOUT, null));
        // Height is one medium font line plus 2; width is the screen width less 4 on each side.
        assertEquals(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() + 2, masked.height);
        assertEquals(main.screenWidth - 8, masked.width);
        page.handleEvent(new GameObject(main, EventType.ANY, EventType.PAINT, main.screenInfo));

        int[] m = pixels(main, masked), l = pixels(main, longer);
        assertArrayEquals(m, pixels(main, stars));
        assertFalse(java.util.Arrays.equals(m, pixels(main, plain)));
        // Text is kept 4 pixels in from each side of the frame: the long text is cut.
        int w = longer.width + 1, ink = 0;
        for (int y = 1; y < longer.height; y++) {
            for (int x = 1; x < longer.width; x++) {
                // Any non-white pixel in the 4-pixel band inside either side would mean the long
                // text ran past its margin.
                boolean side = x < 4 || x >= longer.width - 4;
                if (l[y * w + x] != 0xFFFFFF) {
                    assertFalse("ink at " + x + "," + y, side);
                    ink++;
                }
            }
        }
        assertTrue(ink > 0);
        // Narrower than "...", the field shows that alone.
        main.screenWidth = 12;
        // Layout and paint must still run at a 12-pixel width; nothing is asserted about this
        // case.
        longer.handleEvent(new GameObject(main, EventType.ANY, EventType.LAYOUT, null));
        longer.handleEvent(new GameObject(main, EventType.ANY, EventType.PAINT, main.screenInfo));

        // GameHost.instance is static: the new host takes its place and the old one is restored in
        // finally.
        GameHost before = GameHost.instance;
        GameHost host = new GameHost();
        try {
            page.handleEvent(new GameObject(main, EventType.ANY, EventType.FOCUS, EventType.FOCUS_FIRST));
            page.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.ACTIVATE, null));
            DisplayAccess display = MIDletBridge.getMIDletAccess(host).getDisplayAccess();
            // The text box shows up asynchronously, so the loop polls up to 200 times at 5 ms,
            // about one second, before casting.
            for (int i = 0; i < 200 && !(display.getCurrent() instanceof Request); i++) {
                Thread.sleep(5);
            }
            TextBox box = (TextBox) display.getCurrent();
            assertEquals("secret", box.getString());
            assertEquals(20, box.getMaxSize());
            assertEquals(TextField.PASSWORD, box.getConstraints() & TextField.PASSWORD);
            box.setString("hunter2");
            Vector commands = display.getCurrentUI().getCommandsUI();
            // Only OK commands fire, which commits "hunter2" to the field.
            for (int i = 0; i < commands.size(); i++) {
                Command c = ((CommandUI) commands.elementAt(i)).getCommand();
                if (c.getCommandType() == Command.OK) {
                    display.commandAction(c, box);
                }
            }
        } finally {
            GameHost.instance = before;
        }
        // Sent to the masked field's id, the TEXT event comes back with the field's text on its
        // label.
        GameObject text = new GameObject(masked.id, EventType.TEXT, null);
        page.handleEvent(text);
        assertEquals("hunter2", text.label.toString());
        // The page tells its elements about the edit, and the recording element must have seen
        // ROOT.CHANGED.
        assertTrue(told.toString(), told.contains("ROOT.CHANGED"));
    }
}
