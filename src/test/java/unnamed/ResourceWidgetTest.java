/*
 * Drives a resource widget inside the emulated client with hand-built events, then checks its
 * size, its painted pixels and what it posts to the server layer. The frame helper sends a layout
 * and then a paint, as one screen update does, and pixel reads the client's front image back. The
 * first test swaps in a drawn bitmap and runs a message path. The second writes a PNG under the
 * emulator's file system folder, opens the widget's dialog and walks the listing with keypad
 * events to pick that file. Both tests put back the static layer or the files they change.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourceWidgetTest {

    /** The colour at x, y of the client's screen. */
    private static int pixel(ClientMain main, int x, int y) {
        // getRGB fills exactly one int here; the mask then drops the alpha byte so the result
        // compares against plain 0xRRGGBB constants.
        int[] rgb = new int[1];
        main.screenInfo.getFrontImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * One screen update: a layout event, then a paint onto the client's screen info, both sent to
     * any id, so the sizes asserted after a frame are the ones that layout produced.
     */
    private static void frame(ClientMain main, Layoutable l) {
        l.handleEvent(new GameObject(main, EventType.ANY, EventType.LAYOUT, null));
        l.handleEvent(new GameObject(main, EventType.ANY, EventType.PAINT, main.screenInfo));
    }

    @Test
    public void widgetShowsAPathTakesSwapsAndPostsAMessagePathOnce() {
        ClientMain main = Emulator.client();
        final Vector posted = new Vector();
        // The static server layer is replaced by a recorder that writes each post as x.y(payload),
        // and the real layer is restored before the final assertion.
        Layoutable server = GameObject.serverLayer;
        GameObject.serverLayer = new Layoutable() {
            public void handleEvent(GameObject e) {
                posted.addElement(EventType.nameOf(e.x) + "." + EventType.nameOf(e.y) + "(" + e.payload + ")");
            }
        };
        ResourceWidget widget = new ResourceWidget("!Ico/Mobile.png", Defaults.RESOURCE);
        widget.id = 5;
        widget.x = 10;
        widget.y = 20;
        frame(main, widget);
        assertEquals("16x16", widget.width + "x" + widget.height);

        Image red = Image.createImage(3, 2);
        Graphics g = red.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 3, 2);
        // A picture swapped in stays on the following frames.
        widget.handleEvent(new GameObject(main, 5, EventType.MSG_SWAP_CONTENT, new Bitmap(red)));
        frame(main, widget);
        frame(main, widget);
        // A paint sent to the widget's own id paints it too, though it has no handler.
        widget.handleEvent(new GameObject(main, 5, EventType.PAINT, main.screenInfo));
        assertEquals("3x2", widget.width + "x" + widget.height);
        // Read after the extra frames and the direct paint: a red pixel at this spot shows the
        // swapped bitmap, not the original picture, is what gets drawn.
        assertEquals(0xFF0000, pixel(main, 12, 21));

        // A message path goes to the server once, at the first event after a paint.
        widget.handleEvent(new GameObject(main, EventType.ANY, EventType.MSG_RELOAD, new TextPayload("@SMS.SEND_SMS(1,2)")));
        frame(main, widget);
        frame(main, widget);
        GameObject.serverLayer = server;
        // Two frames follow the reload, yet only one entry is recorded, so the path goes out once;
        // its 1,2 argument prints as [1;2].
        assertEquals("[SMS.SEND_SMS([1;2])]", posted.toString());
    }

    /** As the keypad picks an entry of the listing shown: down as often as given, then fire. */
    private static void open(ClientMain main, HtmlPage page, String name, int downs) {
        // Node.named must already hold the entry's path, so a missing listing fails with that name
        // instead of quietly firing on the wrong entry.
        assertNotNull(name + " not listed", Node.named.get(name));
        for (int i = 0; i < downs; i++) {
            page.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.NAVIGATE, new ByteValue(8 | 16)));
        }
        page.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.ACTIVATE, null));
    }

    @Test
    public void openDialogListsThePhoneRootsAndThePickedFileIsShown() throws Exception {
        ClientMain main = Emulator.client();
        // nanoTime in the name gives each run its own root folder under the emulator's file system
        // directory.
        String name = "rwtest" + System.nanoTime();
        File root = new File(System.getProperty("user.home"), ".microemulator/filesystem/" + name);
        File file = new File(root, "sub/pic.png");
        file.getParentFile().mkdirs();
        BufferedImage blue = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        // Fills all 12 pixels of the 4x3 image, with i % 4 as the column and i / 4 as the row; for
        // example, i = 5 sets column 1, row 1.
        for (int i = 0; i < 12; i++) {
            blue.setRGB(i % 4, i / 4, 0x0000FF);
        }
        ImageIO.write(blue, "png", file);
        ResourceWidget widget = new ResourceWidget("!Ico/Mobile.png", Defaults.RESOURCE);
        widget.id = 6;
        HtmlPage page = new HtmlPage();
        page.addElement(widget);
        // The page goes into the client as root content, so the dialog and focus events that
        // follow have a page on screen to act on.
        main.handleEvent(new GameObject(EventType.ROOT, EventType.ADD_CONTENT, page));
        try {
            // Opening and then closing the dialog with nothing picked must leave the original
            // 16x16 picture.
            page.handleEvent(new GameObject(main, 6, EventType.MSG_OPEN_DIALOG, null));
            page.handleEvent(new GameObject(main, 6, EventType.MSG_CLOSE_DIALOG, null));
            frame(main, page);
            assertEquals("closed: the picture again", "16x16", widget.width + "x" + widget.height);
            page.handleEvent(new GameObject(main, 6, EventType.MSG_OPEN_DIALOG, null));
            // The keypad reaches the widget: the first root has the focus; a listing's first entry is "..".
            page.handleEvent(new GameObject(main, EventType.ANY, EventType.FOCUS, EventType.FOCUS_FIRST));
            int downs = 0;
            // The empty loop counts the roots listed before this test's root; that many downs move
            // the focus from the first root to it.
            for (Enumeration e = FileSystemRegistry.listRoots(); !e.nextElement().equals(name + "/"); downs++) {
            }
            open(main, page, "file:///" + name + "/", downs);
            // Each listing starts with "..", and sub and pic.png are the only entries below it, so
            // one down reaches each.
            open(main, page, "file:///" + name + "/sub/", 1);
            open(main, page, "file:///" + name + "/sub/pic.png", 1);
        } finally {
            // The files are removed even if picking fails; the assertions after this block run
            // with the file gone, so the widget must already hold the image it read.
            file.delete();
            file.getParentFile().delete();
            root.delete();
        }
        frame(main, page);
        assertEquals("4x3", widget.width + "x" + widget.height);
        // 4 and 1 offset into the page's content; adding 3 and 2 reaches the bottom-right pixel of
        // the 4x3 image, and the next frame checks its top-left pixel.
        assertEquals(0x0000FF, pixel(main, 4 + widget.x + 3, 1 + widget.y + 2));
        frame(main, page);
        assertEquals(0x0000FF, pixel(main, 4 + widget.x, 1 + widget.y));
    }
}
