/*
 * Exercises MapView by calling its handleEvent directly and capturing what it sends, since setUp
 * replaces GameObject.serverLayer with a collector. Maps come from the resource cache, or load
 * patches a copy of the first 95 bytes of the shipped map for single- or multi-sector use and can
 * add a map info file. Tests then feed replies under REPLY and check the messages sent, the
 * cursor, and the painted pixels.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The shipped map, its cursor, selection and sectors.
 */
public class MapTest {

    /**
     * The event type tests use when replying to the map, with either a switch cell or sector data.
     */
    private static final int REPLY = EventType.register("MAP_SECTOR");

    /** What the map sends to the server. */
    private final Vector sent = new Vector();

    private ClientMain main;

    @Before
    public void setUp() {
        // Emulator.client gives the surface used for painting; serverLayer is static, so every
        // test resets it to this test's Vector.
        main = Emulator.client();
        GameHost.current = GameHost.screen;
        GameObject.serverLayer = new Layoutable() {
            public void handleEvent(GameObject e) {
                sent.addElement(e);
            }
        };
    }

    /**
     * The event is returned so a test can read the label the map filled in, as GET_CURSOR does.
     */
    private GameObject send(MapView map, int type, Object payload) {
        GameObject e = new GameObject(main, map.id, type, payload);
        map.handleEvent(e);
        return e;
    }

    private GameObject sent(int i) {
        return (GameObject) sent.elementAt(i);
    }

    /** Map info version 0: a sector 2 tiles wide and 1 high. */
    private static final byte[] WIDE = { 0, 2, 1, 0, 0, 0, 0 };

    /**
     * The shipped map two sectors wide, with sector switching, as one sector or many; given
     * info, with that map info file instead.
     */
    private static MapView load(boolean multiSector, byte... info) throws Exception {
        byte[] b = new byte[95];
        new DataInputStream(MapTest.class.getResourceAsStream("/Map/town.map")).readFully(b);
        // Byte 4 takes the multi-sector flag and the int at 52 the registered MAP_SWITCH id; put
        // returns the buffer, so the writes chain.
        ByteBuffer.wrap(b).put(4, (byte) (multiSector ? 1 : 0)).putShort(9, (short) -32766)
                .putInt(52, EventType.register("MAP_SWITCH"));
        // The info file sits next to the test classes and is deleted in finally, so it is removed
        // even if reading fails.
        File file = new File(new File(MapTest.class.getResource("/").toURI()), "Mapxtown");
        if (info.length > 0) {
            Files.write(file.toPath(), info);
            b[23] = 'x'; // "!Map/town" becomes "!Mapxtown"
        }
        MapView map = new MapView(Defaults.defaultContext);
        try {
            map.readFrom(new DefinitionReader(new ByteArrayInputStream(b), Sender.VERSION));
        } finally {
            file.delete();
        }
        return map;
    }

    @Test
    public void shippedMapMovesAndSelects() {
        MapView map = (MapView) ResourceCache.instance.loadData("!Map/town.map", true);
        send(map, Constants.EVENT_RESET, null);
        send(map, Constants.EVENT_SCROLL, new ByteValue(2)); // (8,8) to (10,7)
        send(map, Constants.EVENT_SELECT, null);
        send(map, Constants.EVENT_SELECT, null);
        // Two SELECTs in a row produce exactly one message, MAP_SELECT for the scrolled cell.
        assertEquals(1, sent.size());
        assertEquals(EventType.register("MAP"), sent(0).x);
        assertEquals(EventType.register("MAP_SELECT"), sent(0).y);
        ObjectRefValue cell = (ObjectRefValue) sent(0).payload;
        assertEquals(10, cell.x);
        assertEquals(7, cell.y);
    }

    @Test
    public void switchTileSendsSectorSwitch() throws Exception {
        MapView map = load(false);
        // A tile of type 70 with values 3 and 0; the 3 is what comes back as the MAP_SWITCH
        // payload.
        BitmapValue tile = new BitmapValue();
        tile.type = 70;
        CharValue cell = new CharValue();
        cell.add(tile);
        cell.add(new IntHolder(3));
        cell.add(new IntHolder(0));
        send(map, REPLY, cell);
        // laid out on 176 by 218, the pointer lands on tile (7,9) and snaps to the object at (6,9)
        send(map, Constants.EVENT_RESIZE, null);
        ClientMain.pointerX = 66;
        ClientMain.pointerY = 120;
        send(map, Constants.EVENT_POINTER, Constants.POINTER_PRESS);
        send(map, Constants.EVENT_SELECT, null);
        assertEquals(1, sent.size());
        assertEquals(EventType.register("MAP_SWITCH"), sent(0).y);
        assertEquals(3, ((IntHolder) sent(0).payload).value);
        send(map, REPLY, new ColorValue());
        // After the sector reply no reply is left pending, and the cursor moves to (-12, 0).
        assertEquals(0, main.pendingCount);
        ObjectRefValue cursor = (ObjectRefValue) send(map, Constants.EVENT_GET_CURSOR, null).label;
        assertEquals(-12, cursor.x);
        assertEquals(0, cursor.y);
    }

    @Test
    public void sectorsRequestedOnceAndCached() throws Exception {
        MapView map = load(true);
        Canvas canvas = main.screenInfo;
        send(map, Constants.EVENT_RESIZE, null);
        send(map, Constants.EVENT_PAINT, canvas);
        send(map, Constants.EVENT_PAINT, canvas);
        // Two paints send one request for sector 0: it is not asked for again while the reply is
        // awaited.
        assertEquals(1, sent.size());
        assertEquals(EventType.register("MAP_GET_SECTOR"), sent(0).y);
        assertEquals(new IntHolder(0), sent(0).payload);

        BitmapValue grey = new BitmapValue();
        grey.lineColor = 0x3f;
        ColorValue sector = new ColorValue();
        for (int i = 0; i < 4; i++) {
            sector.layers[i].cells = new BitmapValue[] { grey, grey };
        }
        CharValue reply = new CharValue();
        reply.add(new IntHolder(0));
        reply.add(sector);
        send(map, REPLY, reply);
        send(map, Constants.EVENT_PAINT, canvas);
        // Painting after the reply sends nothing more, so the sector is cached; the pixels are
        // then scanned for 0xc0c0c0.
        assertEquals(1, sent.size());
        int[] pixels = new int[176 * 220];
        canvas.getFrontImage().getRGB(pixels, 0, 176, 0, 0, 176, 220);
        int drawn = 0;
        for (int i = 0; i < pixels.length; i++) {
            drawn += (pixels[i] & 0xffffff) == 0xc0c0c0 ? 1 : 0;
        }
        assertTrue(drawn > 0);

        // scrolled 20 tiles right, the view starts in the next sector
        send(map, Constants.EVENT_SCROLL, new ObjectRefValue(-320, 0));
        send(map, Constants.EVENT_PAINT, canvas);
        assertEquals(2, sent.size());
        assertEquals(new IntHolder(1), sent(1).payload);
    }

    @Test
    public void version0InfoLoads() throws Exception {
        MapView map = load(false, WIDE);
        assertEquals(1, ((ObjectRefValue) send(map, Constants.EVENT_GET_CURSOR, null).label).x);
    }

    @Test
    public void wideSectorScrolledDownIsPainted() throws Exception {
        MapView map = load(true, WIDE);
        send(map, Constants.EVENT_RESIZE, null);
        // rows 22 to 40 are in view, and 40 / 2 < 22 painted no row
        send(map, Constants.EVENT_SCROLL, new ObjectRefValue(0, -500));
        send(map, Constants.EVENT_PAINT, main.screenInfo);
        assertEquals(1, sent.size());
    }
}
