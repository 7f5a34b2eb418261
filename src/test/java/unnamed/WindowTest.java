package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

public class WindowTest {

    @Test
    public void tabsFromBytesAreLaidOutAndSwitchedByMoveAndPointer() throws Exception {
        ClientMain main = Emulator.client();
        final Vector posted = new Vector();
        Layoutable server = GameObject.serverLayer;
        GameObject.serverLayer = new Layoutable() {
            public void handleEvent(GameObject e) {
                posted.addElement(EventType.nameOf(e.y));
            }
        };
        // Tag 26, id, packed byte (orientation 2), three tabs: each a 16 by 16 picture and the
        // handler table that its activation runs.
        DataWriter w = new DataWriter(Sender.VERSION);
        w.writeByte(26);
        w.writeInt(9);
        w.writeByte(0x20);
        w.writeInt(3);
        for (String tab : new String[] { "A", "B", "C" }) {
            new ResourceWidget("!Ico/Mobile.png", Defaults.RESOURCE).write(w);
            HandlerTable.createFromDescriptor(new ArrayValue('s', 0, EventType.parse(tab), null)).write(w);
        }
        PanelSwitcher tabs = (PanelSwitcher) ValueCodec.readValue(new DefinitionReader(new ByteArrayInputStream(w.toByteArray()), Sender.VERSION));
        tabs.handleEvent(new GameObject(main, EventType.ANY, EventType.LAYOUT, null));
        assertEquals("176x18", tabs.width + "x" + tabs.height);
        // As the client sends them: right, left, left (round to the last), then presses at x.
        for (int move : new int[] { 2, 1, 1 }) {
            tabs.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.NAVIGATE, new ByteValue(move)));
        }
        // The 120 pixels left over go between the tabs: they start at 4, 80 and 156.
        for (int x : new int[] { 79, 80, 4, 50, 171 }) {
            ClientMain.pointerX = x;
            tabs.handleEvent(new GameObject(main, EventType.FOCUSED, EventType.POINTER, EventType.YES));
        }
        GameObject.serverLayer = server;
        assertEquals("[B, A, C, B, A, C]", posted.toString());
    }

    @Test
    public void alignmentMessagePlacesTheWindow() throws Exception {
        try (ClientStartTest.Server server = new ClientStartTest.Server(false)) {
            ClientMain main = ClientStartTest.started(server);
            WindowStartValue window = new WindowStartValue();
            window.id = 77;
            HtmlPage page = new HtmlPage();
            page.addText("Hi");
            window.add(page);
            main.handleEvent(new GameObject(EventType.ROOT, EventType.ADD_CONTENT, window));
            main.processFrame(Emulator.frame(main));
            assertEquals(page.width + 8, window.width);
            assertEquals((176 - window.width) / 2 + "," + (220 - window.height) / 2, window.x + "," + window.y);
            // Once shown, a new alignment moves it in the next frame.
            main.handleEvent(new GameObject(77, EventType.MSG_SET_ALIGN, new TextPayload("rb")));
            main.processFrame(Emulator.frame(main));
            assertEquals((176 - window.width) + "," + (220 - window.height), window.x + "," + window.y);
            main.handleEvent(new GameObject(77, EventType.MSG_SET_ALIGN, new TextPayload("lt")));
            main.processFrame(Emulator.frame(main));
            assertEquals("0,0", window.x + "," + window.y);
        }
    }

    @Test
    public void queuedDialogueRunsAcrossTheTopWithTime() throws Exception {
        ClientMain main = Emulator.client();
        RichTextComponent line = new RichTextComponent(), next = new RichTextComponent();
        line.addTextWithColor("Hi", 0xFF0000);
        try (ClientStartTest.Server server = new ClientStartTest.Server(false, "ROOT ADD page Hello")) {
            server.await(main, "-> ROOT.ADD", 1);
            main.handleEvent(new GameObject(EventType.ANY, Constants.MSG_ADD_DIALOGUE, line));
            main.handleEvent(new GameObject(EventType.ANY, Constants.MSG_ADD_DIALOGUE, next));
            long start = 0;
            for (long end = System.currentTimeMillis() + 5000; line.x == 0 && System.currentTimeMillis() < end;) {
                start = System.currentTimeMillis();
                main.processFrame(Emulator.frame(main));
            }
            Thread.sleep(300);
            main.processFrame(Emulator.frame(main));
            long elapsed = System.currentTimeMillis() - start;
            main.onStop();
            // One pixel per 30 ms from the right edge; the next one waits.
            int right = GameHost.screen.width;
            assertTrue(line.x + " after " + elapsed, line.x <= right - 10 && line.x >= right - elapsed / 30 - 1);
            assertEquals(0, next.x);
            int[] rgb = new int[right * 20];
            main.screenInfo.getFrontImage().getRGB(rgb, 0, right, 0, 0, right, 20);
            int left = right;
            for (int i = 0; i < rgb.length; i++) {
                if ((rgb[i] & 0xFFFFFF) == 0xFF0000) {
                    left = Math.min(left, i % right);
                }
            }
            // Its text, red, starts inside its 4 pixel margin.
            assertTrue(left + " for " + line.x, left >= line.x + 4 && left <= line.x + 6);
            // A nine-slice picture that is all border has no centre tile: nothing is drawn.
            main.screenInfo.drawShape(new Tiled("!Style/RunningLine/a1.png", 0, 14, 14, 14, 14), new Offset(0, 0, right, 40));
            // A layout message without a view gets its width back once the line has laid out.
            RunningLine running = new RunningLine();
            running.queue.addElement(next);
            running.handleEvent(new GameObject(EventType.ANY, EventType.PAINT, null));
            IntHolder width = new IntHolder(right);
            running.handleEvent(new GameObject(EventType.ANY, EventType.LAYOUT, width));
            assertEquals(right, width.value);
        }
    }
}
