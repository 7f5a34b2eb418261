/*
 * Runs a started client against the test server with a page of Probe elements in its scene,
 * feeding InputStates through processFrame and checking three things: the event names each probe
 * records, the colours painted on the client's surface, and the lines the server logs. Each test
 * calls start first, which fills the per-test server, main and page. stop then closes that server.
 * The last test skips start and drives a GameHost.Screen's key and pointer callbacks directly,
 * collecting the frames its listener receives.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * A started client with a page in its scene, driven by the InputStates of its frames.
 */
public class FrameInputTest {

    /**
     * A page element: keeps the names of the events it gets (not paints, focus and focus queries),
     * paints a box of its colour and sends ACTIVATE under its colour to the server when clicked.
     */
    static final class Probe extends ListValue {
        /**
         * Names of the events received, each with a ByteValue payload's value appended (a move
         * byte arrives as MOVE17); take drains it.
         */
        final Vector got = new Vector();
        final int color;

        Probe(int color, int w, int h) {
            this.color = color;
            width = w;
            height = h;
        }

        /**
         * Answering FOCUSABLE with YES lets the page move focus onto the probe; PAINT fills the
         * probe's own bounds; FOCUSABLE, PAINT and FOCUS are never recorded, every other type is.
         */
        public void handleEvent(GameObject e) {
            if (e.y == EventType.FOCUSABLE) {
                e.label = EventType.YES;
            } else if (e.y == EventType.PAINT) {
                Canvas c = (Canvas) e.payload;
                c.setColor(color);
                c.fillRect(x, y, width, height);
            } else if (e.y != EventType.FOCUS) {
                got.addElement(EventType.nameOf(e.y)
                        + (e.payload instanceof ByteValue ? "" + ((ByteValue) e.payload).value : ""));
            }
            // A separate if rather than else-if, so ACTIVATE is both recorded and sent; the server
            // logs it under the colour, e.g. 0x00FF00 as "<- 65280.ACTIVATE".
            if (e.y == EventType.ACTIVATE) {
                GameObject.serverLayer.handleEvent(new GameObject(color, EventType.ACTIVATE, null));
            }
        }

        /** The events got since the last call. */
        String take() {
            // Vector.toString gives "[A, B]", or "[]" when empty, so tests compare two
            // concatenated takes as one string.
            String s = got.toString();
            got.removeAllElements();
            return s;
        }
    }

    /**
     * Stays null in a test that never calls start, which is why stop checks it.
     */
    private ClientStartTest.Server server;

    private ClientMain main;

    /**
     * JUnit makes a new instance per test method, so each test fills a fresh page, setting its
     * panes before start.
     */
    private final HtmlPage page = new HtmlPage();

    /** A started client whose scene shows the page. */
    private void start(ListValue... items) throws Exception {
        server = new ClientStartTest.Server(false);
        main = ClientStartTest.started(server);
        // Items go into the page before ADD_CONTENT posts it to the scene, so the first frame lays
        // them all out together.
        for (ListValue item : items) {
            page.addItem(item);
        }
        main.handleEvent(new GameObject(EventType.ROOT, EventType.ADD_CONTENT, page));
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    private InputState frame() {
        return ClientStartTest.frame(main);
    }

    /** A press, or with click a press, release and click, at x, y. */
    private InputState tap(int x, int y, boolean click) {
        InputState in = frame();
        in.x = x;
        in.y = y;
        // The same Offset is reused as the release point below, so a click is a release exactly
        // where the press was.
        in.pressPoint = new Offset(x, y, 0, 0);
        if (click) {
            in.releasePoint = in.pressPoint;
            in.pointerClick = true;
        }
        return in;
    }

    /**
     * Both probes' events are returned, a's first, showing which one got the MOVE and which only
     * the TICK.
     */
    private String move(int dx, int dy, Probe a, Probe b) {
        InputState in = frame();
        in.dx = dx;
        in.dy = dy;
        main.processFrame(in);
        return a.take() + b.take();
    }

    private int pixel(int x, int y) {
        return ClientStartTest.pixel(main, x, y);
    }

    @Test
    public void keyMoveAndClickReachThePage() throws Exception {
        Probe a = new Probe(0xFF0000, 40, 20);
        Probe b = new Probe(0x00FF00, 40, 20);
        start(a, b);
        // The first frame lays out the page, giving each probe one LAYOUT.
        main.processFrame(frame());
        assertEquals("[LAYOUT][LAYOUT]", a.take() + b.take());
        // the page's content sits 4, 1 inside it
        int bx = 4 + b.x + 20;
        // Both probes are read at row 11, ten pixels into their 20-high boxes below the 1-pixel
        // inset, so they sit side by side; x adds 20 to reach each 40-wide box's middle.
        assertEquals(0xFF0000, pixel(4 + a.x + 20, 11));
        assertEquals(0x00FF00, pixel(bx, 11));

        InputState in = frame();
        // One key code 5 in the frame reaches both probes, not only a focused one.
        in.keyCodes[0] = 5;
        in.keyCount = 1;
        main.processFrame(in);
        assertEquals("[KEY5][KEY5]", a.take() + b.take());

        // A click on b gives a nothing and b the press, release, activation and a tick, and
        // focuses b.
        main.processFrame(tap(bx, 11, true));
        assertEquals("[][POINTER, RELEASE, ACTIVATE, TICK]", a.take() + b.take());
        server.await(null, "<- 65280.ACTIVATE", 1);
        int sending = 0; // the "sending" indicator is painted after the click sent
        // Counts the column-88 pixels in SendStatus's back colour; more than 5 means the indicator
        // was drawn.
        for (int y = 0; y < 220; y++) {
            sending += pixel(88, y) == SendStatus.getBackColor() ? 1 : 0;
        }
        assertTrue(sending > 5);

        // the move byte (left 1, right 2, up 4, down 8, with 16) goes to the focused element,
        // and the page moves the focus, which the next tick follows
        assertEquals("[TICK][MOVE17]", move(-1, 0, a, b));
        assertEquals("[MOVE24][TICK]", move(0, 1, a, b));
        assertEquals("[TICK][MOVE20]", move(0, -1, a, b));
        assertEquals("[MOVE18][TICK]", move(1, 0, a, b));
    }

    @Test
    public void aTapRunsOnlyTheLinkUnderItAndAPopupTakesItsTap() throws Exception {
        // Two links, each calling inu.infost with its own number, become content items 0 and 1.
        page.addStyledText("{s.inu.infost(1);}one{;} {s.inu.infost(2);}two{;}");
        start();
        main.processFrame(frame());
        ListValue one = page.content.get(0);
        ListValue two = page.content.get(1);
        main.processFrame(tap(5 + one.x, 2 + one.y, true));
        main.processFrame(tap(150, 150, true)); // blank space: nothing runs
        main.processFrame(tap(5 + two.x, 2 + two.y, true));
        // Waiting for link two's call then counting exactly one call of link one shows the
        // blank-space tap ran nothing.
        server.await(null, "<- inu.infost IntHolder 2", 1);
        assertEquals(1, server.count("<- inu.infost IntHolder 1"));
        // the focus stays after such a tap: the arrow moves it and fire runs it
        main.processFrame(tap(150, 150, true));
        InputState in = frame();
        in.dx = -1;
        main.processFrame(in);
        in = frame();
        in.keyClick = true;
        main.processFrame(in);
        server.await(null, "<- inu.infost IntHolder 1", 2);

        // a popup over the link two takes the tap on it: the link below does not run
        CharValue popup = new CharValue();
        // The popup list follows the same order as the server's: x, y, text, the id sent back on
        // activation, then 0.
        popup.add(4 + two.x);
        popup.add(1 + two.y);
        popup.add(new TextPayload("pop"));
        popup.add(4242);
        popup.add(0);
        GameObject.baseLayer.handleEvent(new GameObject(Constants.GROUP_COMMAND, Constants.MSG_POPUP, popup));
        // This frame lets the popup show before the tap.
        main.processFrame(frame());
        main.processFrame(tap(5 + two.x, 2 + two.y, true));
        server.await(null, "<- 4242.ACTIVATE", 1);
        // Link two's count staying at 1 shows the popup took the tap.
        assertEquals(1, server.count("<- inu.infost IntHolder 2"));
    }

    @Test
    public void panelsTakeTheirPressTickAndSoftKeysAndPaintOverTheScene() throws Exception {
        // a is 400 high, taller than the screen, so the scene fills all the space between the
        // panels.
        Probe a = new Probe(0xFF0000, 40, 400);
        Probe top = new Probe(0x0000FF, 176, 20);
        Probe bottom = new Probe(0xFFFF00, 176, 30);
        page.leftPane = top;
        page.rightPane = bottom;
        start(a);
        main.processFrame(frame());
        assertTrue(top.take().contains("LAYOUT") && bottom.take().contains("LAYOUT"));
        // 190 is 220 minus bottom's height of 30, so it sits against the screen's lower edge.
        assertEquals(190, bottom.y);
        assertEquals(0x0000FF, pixel(10, 19));
        assertEquals(0xFF0000, pixel(10, 22)); // the scene starts below the top panel
        assertEquals(0xFFFF00, pixel(10, 190));

        // A press alone gives POINTER and TICK; a click adds RELEASE and ACTIVATE instead of the
        // tick.
        main.processFrame(tap(100, 200, false));
        assertEquals("[POINTER, TICK]", bottom.take());
        main.processFrame(tap(100, 200, true));
        assertEquals("[POINTER, RELEASE, ACTIVATE]", bottom.take());
        InputState in = frame();
        // Both soft keys go to bottom; top gets neither.
        in.softKeyLeft = in.softKeyRight = true;
        main.processFrame(in);
        assertEquals("[SOFT_LEFT, SOFT_RIGHT][]", bottom.take() + top.take());
        main.processFrame(tap(100, 20, false));
        assertEquals("[POINTER, TICK][]", top.take() + bottom.take());
    }

    @Test
    public void pendingRepliesDropInputAndANewScreenRealignsOnce() throws Exception {
        Probe a = new Probe(0xFF0000, 40, 20);
        Probe bottom = new Probe(0xFFFF00, 176, 30);
        page.rightPane = bottom;
        start(a);
        main.processFrame(frame());
        a.take();
        bottom.take();
        // A second frame with no input sends no events, so layout is not repeated each frame.
        main.processFrame(frame());
        assertEquals("[][]", a.take() + bottom.take());

        // With a reply pending, the whole frame's click, key and soft key reach no element.
        main.pendingCount = 1;
        InputState in = tap(24, 11, true);
        in.keyCodes[0] = 1;
        in.keyCount = 1;
        in.softKeyLeft = true;
        main.processFrame(in);
        assertEquals("[][]", a.take() + bottom.take());
        main.pendingCount = 0;

        main.onScreenChanged(new Canvas(176, 220));
        // Moving bottom away first makes the later pixel check prove the new screen laid the panel
        // out again; two frames give a only one LAYOUT.
        bottom.y = 0;
        main.processFrame(frame());
        main.processFrame(frame());
        assertEquals("[LAYOUT]", a.take());
        assertTrue(bottom.take().contains("LAYOUT"));
        assertEquals(0xFFFF00, pixel(10, 190));
    }

    @Test
    public void aListPanelTakesTheSidewaysPartOfAMove() throws Exception {
        // Writes a PanelSwitcher definition by hand: header fields, a count of two tabs, then for
        // each tab a text widget and a handler table whose 's' descriptor sends TAB with the tab's
        // index.
        DataWriter w = new DataWriter(Sender.VERSION);
        w.writeInt(0);
        w.writeByte(0);
        w.writeInt(2); // two tabs: a widget showing a text, and a table that tells the server
        for (int i = 0; i < 2; i++) {
            w.writeInt(0);
            w.writeString(null);
            ValueCodec.writeValue(w, new TextPayload("tab" + i));
            w.writeCompactInt(0);
            HandlerTable.createFromDescriptor(new ArrayValue('s', Constants.idOf("TAB"), i, null)).write(w);
        }
        PanelSwitcher tabs = new PanelSwitcher();
        tabs.read(new DefinitionReader(new java.io.ByteArrayInputStream(w.toByteArray()), Sender.VERSION));
        Probe a = new Probe(0xFF0000, 40, 20);
        page.rightPane = tabs;
        start(a);
        // Clicking at 24, 11 focuses a, so the scene takes the vertical part of the next move.
        main.processFrame(tap(24, 11, true));
        a.take();
        // down and right: the scene gets the down part, the tabs the right part (the next tab)
        InputState in = frame();
        in.dx = in.dy = 1;
        main.processFrame(in);
        // a gets 16+8=24 for down plus a tick; the right part switches the tabs to tab 1, which
        // sends TAB.1.
        assertEquals("[MOVE24, TICK]", a.take());
        server.await(null, "<- TAB.1", 1);
    }

    @Test
    public void theHostGathersKeysAndPointerIntoTheNextFrame() throws Exception {
        Emulator.start();
        final Vector frames = new Vector();
        // The listener keeps only frames with a press point, so empty frames produced while
        // waiting are ignored.
        GameHost.Screen screen = new GameHost.Screen();
        screen.start(new ClientListener() {
            public void onScreenChanged(Canvas c) {
            }

            public void processFrame(InputState in) {
                if (in.pressPoint != null) {
                    frames.addElement(in);
                }
            }

            public void handleError(Exception e) {
            }

            public void onStop() {
            }

            public void onReset() {
            }
        });
        synchronized (screen) { // one frame's input
            // Expected result: '5', '*' and '#' become codes 5, 10 and 11 (keyCount 3); -6 and -7
            // set both soft keys; LEFT and DOWN set dx -1 and dy 1; FIRE sets keyClick.
            for (int key : new int[] { '5', '*', '#', -6, -7, screen.getKeyCode(GameHost.Screen.LEFT),
                    screen.getKeyCode(GameHost.Screen.DOWN), screen.getKeyCode(GameHost.Screen.FIRE) }) {
                screen.keyPressed(key);
            }
            screen.pointerPressed(10, 10);
            screen.pointerReleased(12, 13);
        }
        // Polls for at most about a second, up to 100 sleeps of 10 ms.
        for (int i = 0; i < 100 && frames.isEmpty(); i++) {
            Thread.sleep(10);
        }
        synchronized (screen) {
            screen.pointerPressed(10, 10);
            screen.pointerDragged(30, 10);
            // The drag to x 30 is kept as dragPoint, and a release after a drag is no click.
            screen.pointerReleased(12, 10); // back near the press: still no click
        }
        for (int i = 0; i < 100 && frames.size() < 2; i++) {
            Thread.sleep(10);
        }
        // Ends the screen's frame loop so it does not outlive the test.
        screen.running = false;
        InputState in = (InputState) frames.elementAt(0);
        assertEquals("3 5 10 11 -1 1 12 13", in.keyCount + " " + in.keyCodes[0] + " " + in.keyCodes[1] + " "
                + in.keyCodes[2] + " " + in.dx + " " + in.dy + " " + in.x + " " + in.y);
        assertTrue(in.softKeyLeft && in.softKeyRight && in.keyClick && in.pointerClick);
        in = (InputState) frames.elementAt(1);
        assertTrue(in.dragPoint.x == 30 && !in.pointerClick);
    }
}
