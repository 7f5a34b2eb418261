package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;

import org.junit.Test;

public class RichTextTest {

    private static int[] rgb;

    private static int width;

    /** Pixels of one colour in an element's box; the content starts 4 pixels in. */
    private static int count(ListValue e, int color) {
        int n = 0;
        for (int y = e.y; y < e.y + e.height; y++) {
            for (int x = 4 + e.x; x < 4 + e.x + e.width; x++) {
                n += (rgb[y * width + x] & 0xFFFFFF) == color ? 1 : 0;
            }
        }
        return n;
    }

    private static String stored(ClientMain main, String name) {
        GameObject q = new GameObject(Constants.ID_STORAGE, EventType.parse(name), null);
        main.handleEvent(q);
        return String.valueOf(q.label);
    }

    @Test
    public void styledTextIsLaidOutPaintedAndItsLinkRuns() throws Exception {
        ClientMain main = Emulator.client();
        // A bundled picture that shows: 6 by 5 green.
        BufferedImage green = new BufferedImage(6, 5, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 30; i++) {
            green.setRGB(i % 6, i / 6, 0x00FF00);
        }
        File png = new File(new File(RichTextTest.class.getResource("/").toURI()), "RichTextTest.png");
        ImageIO.write(green, "png", png);
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        int h = f.getHeight(), ab = f.stringWidth("ab"), go = f.stringWidth("go"), x = 9 + go + 3;
        // Wide enough for all but "red", which goes to a third line.
        width = 8 + x + f.stringWidth("x") + 3 + f.stringWidth("red") - 1;
        RichTextComponent text = new RichTextComponent();
        try {
            main.onScreenChanged(new Canvas(width, 80));
            main.screenInfo.target = new EmptyStyle();
            text.addText("ab\tcd\n{!RichTextTest.png}{g.STORAGE.LINK(5,'hi');}go{;}x");
            text.addTextWithColor("red", 0xFF0000);
            text.handleEvent(new GameObject(main, EventType.ANY, EventType.LAYOUT, null));
            text.handleEvent(new GameObject(main, EventType.ANY, EventType.PAINT, main.screenInfo));
        } finally {
            png.delete();
        }
        // Lines: 2 pixels apart, elements 3 apart and on the line's bottom; the tab reaches 32; the
        // link is 2 higher for its underline.
        int t2 = h + 2, t3 = t2 + h + 4;
        int[][] at = { { 0, 0 }, { ab + 3, 0 }, { 32, 0 }, { 32 + f.stringWidth("cd") + 3, 0 }, { 0, t2 + h + 2 - 5 },
                { 9, t2 }, { x, t2 + 2 }, { 0, t3 } };
        Graphics2 content = text.content;
        assertEquals(at.length, content.size());
        for (int i = 0; i < at.length; i++) {
            ListValue e = content.get(i);
            assertEquals(e.toString(), at[i][0] + "," + at[i][1], e.x + "," + e.y);
        }
        assertEquals(t3 + h, text.height);
        ListValue image = content.get(4), link = content.get(5);
        assertEquals("6x5", image.width + "x" + image.height);

        rgb = new int[width * 80];
        main.screenInfo.getFrontImage().getRGB(rgb, 0, width, 0, 0, width, 80);
        assertEquals(30, count(image, 0x00FF00));
        assertTrue(count(content.get(0), 0) > 0);
        assertTrue(count(link, 0x0000FF) > go);
        assertEquals(0, count(content.get(6), 0x0000FF));
        assertTrue(count(content.get(7), 0xFF0000) > 0);
        for (int i = 0; i < go; i++) {
            assertEquals("underline at " + i, 0x0000FF, rgb[(link.y + h + 1) * width + 4 + link.x + i] & 0xFFFFFF);
        }

        text.handleEvent(new GameObject(main, EventType.ANY, EventType.FOCUS, EventType.FOCUS_FIRST));
        assertEquals(5, content.getFocusedIndex());
        text.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.ACTIVATE, null));
        assertEquals("[5;hi]", stored(main, "LINK"));
    }

    @Test
    public void linksArePickedByTheMoveByteAndByAPointer() {
        ClientMain main = Emulator.client();
        final Vector posted = new Vector();
        Layoutable server = GameObject.serverLayer;
        GameObject.serverLayer = new Layoutable() {
            public void handleEvent(GameObject e) {
                posted.addElement(EventType.nameOf(e.y) + e.payload);
            }
        };
        RichTextComponent text = new RichTextComponent();
        text.addText("{s.X.A(1);}one{;} {s.X.B(2);}two{;}");
        text.handleEvent(new GameObject(main, EventType.ANY, EventType.LAYOUT, null));
        text.handleEvent(new GameObject(main, EventType.ANY, EventType.FOCUS, EventType.FOCUS_FIRST));
        // As the client sends a move to the right, and then a tap: press and click.
        text.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.NAVIGATE, new ByteValue(2 | 16)));
        text.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.ACTIVATE, null));
        // The press is on the last column of "one" (the content starts 4 pixels in): it takes the
        // focus, and the click runs that link once.
        ListValue one = text.content.get(0);
        ClientMain.pointerX = 4 + one.width - 1;
        ClientMain.pointerY = 1;
        text.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.POINTER, EventType.YES));
        text.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.ACTIVATE, EventType.YES));
        GameObject.serverLayer = server;
        assertEquals("[B2, A1]", posted.toString());
    }

    /** Painted on white, is the link's underline on screen row y? */
    private static boolean underlined(ClientMain main, RichTextComponent text, ListValue link, int y) {
        text.handleEvent(new GameObject(main, EventType.ANY, EventType.PAINT, ClientStartTest.frame(main).data));
        rgb = new int[176 * 220];
        main.screenInfo.getFrontImage().getRGB(rgb, 0, 176, 0, 0, 176, 220);
        for (int x = 4 + link.x; x < 4 + link.x + link.width; x++) {
            if ((rgb[y * 176 + x] & 0xFFFFFF) != 0x0000FF) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aLongPageFollowsTheKeypadFocusAndADrag() {
        ClientMain main = Emulator.client();
        // A status screen's page (small font, scrollable) of 40 lines, a link on every twelfth.
        UiStyleBuilder status = new UiStyleBuilder();
        status.applyDefaultStyle();
        HtmlPage text = status.style;
        for (int i = 0; i < 40; i++) {
            text.addText(i % 12 == 0 ? "{s.X.A(1);}link{;}\n" : "text\n");
        }
        text.handleEvent(new GameObject(main, EventType.ANY, EventType.LAYOUT, null));
        ListValue mid = text.content.get(24), last = text.content.get(72);
        // As the client sends the down key: three bring the last link to the screen's bottom, and
        // a fourth, with no link left, moves the page up a line of its font.
        int small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        text.handleEvent(new GameObject(main, EventType.ANY, EventType.FOCUS, EventType.FOCUS_FIRST));
        for (int i = 1; i <= 4; i++) {
            text.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.NAVIGATE, new ByteValue(8 | 16)));
            assertTrue(i < 3 || underlined(main, text, last, i == 3 ? 219 : 219 - small));
        }
        // As the client sends drags: down past the top, up by 50, then up past the end.
        int[][] drags = { { 1000, 0 }, { -50, 50 }, { -1000, text.height - 220 } };
        for (int i = 0; i < drags.length; i++) {
            text.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.NAVIGATE, new ObjectRefValue(0, drags[i][0])));
            ListValue link = i < 2 ? mid : last;
            assertTrue("drag " + i, underlined(main, text, link, link.y + link.height - drags[i][1]));
        }
    }
}
