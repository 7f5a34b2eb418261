/*
 * Exercises ResourceCache.instance through its three sources: images bundled under "!" names,
 * names the cache asks the server for, and replies fed back through receive as file frames. Every
 * request is captured in sent, because cache replaces the server layer. evictStale sweeps, and an
 * evicted resource is then read back from the record stores without another request.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * Resources found by name, in the bundle, the record stores or from the server, and
 * dropped when unused.
 */
public class ResourceCacheTest {

    /** What the cache sends to the server. */
    private final Vector sent = new Vector();

    private ResourceCache cache() {
        // Called for its side effect of starting the emulator and surface; the returned client is
        // not needed.
        Emulator.client();
        GameObject.serverLayer = new Layoutable() {
            public void handleEvent(GameObject e) {
                sent.addElement(e);
            }
        };
        return ResourceCache.instance;
    }

    private void awaitRequest() throws InterruptedException {
        // Polls for up to about two seconds; elementAt(0) throws if no request arrived.
        for (int i = 0; i < 400 && sent.isEmpty(); i++) {
            Thread.sleep(5);
        }
        GameObject request = (GameObject) sent.elementAt(0);
        assertEquals(EventIds.FILE_SERVICE, request.x);
        assertEquals(EventIds.LOAD_FILE, request.y);
    }

    private static String name(Object request) {
        return ((TextPayload) ((GameObject) request).payload).getText();
    }

    /** A file frame as the server answers "!name": flag, definitions, name, then an image. */
    private static byte[] reply(String name, boolean packed) throws IOException {
        // The body holds definitions of a record naming the file and holding a bitmap of
        // Map/b1.png; the first byte is 1 when the body is packed with ByteCodec.encode, 0 when
        // plain.
        DataWriter record = new DataWriter(Sender.VERSION);
        record.writeString(name);
        ValueCodec.writeValue(record, new Bitmap("Map/b1.png"));
        DataWriter body = new DataWriter(Sender.VERSION);
        body.writeDefinitions(record);
        byte[] bytes = packed ? ByteCodec.encode(body.toByteArray()) : body.toByteArray();
        byte[] frame = new byte[bytes.length + 1];
        frame[0] = (byte) (packed ? 1 : 0);
        System.arraycopy(bytes, 0, frame, 1, bytes.length);
        return frame;
    }

    @Test
    public void bundledStoredRequestedAndEvicted() throws Exception {
        ResourceCache rc = cache();
        Bitmap bundled = rc.loadImage("!Map/b1.png", true);
        assertEquals(64, bundled.getWidth());

        // An unknown name gives null and a request under "!rcTest"; the second null load asks
        // again for nothing, as the final size of 1 shows.
        assertNull(rc.loadData("rcTest", true));
        awaitRequest();
        assertEquals("!rcTest", name(sent.elementAt(0)));
        assertNull(rc.loadData("rcTest", true));
        assertTrue(rc.receive(Sender.FILE, reply("!rcTest", true)));
        Bitmap served = (Bitmap) rc.loadData("rcTest", true);
        assertEquals(32, served.getHeight());

        // A tick sweeps only after something new was stored; b1 is used every tick.
        for (int i = 0; i < 3; i++) {
            rc.loadData("!tick" + i + ".none", false);
            assertSame(bundled, rc.loadImage("!Map/b1.png", true));
            rc.evictStale();
        }
        Bitmap stored = (Bitmap) rc.loadData("rcTest", true);
        // A different object of the same height, with still one request, means the cached copy was
        // swept and read back from the record stores.
        assertNotSame(served, stored);
        assertEquals(32, stored.getHeight());
        assertEquals(1, sent.size());
    }

    @Test
    public void specialAndMissingBundledNames() throws Exception {
        ResourceCache rc = cache();
        // "!!Camera" is a special name that yields a 160-wide image.
        assertEquals(160, rc.loadImage("!!Camera", true).getWidth());
        File htm = new File(new File(getClass().getResource("/").toURI()), "rcTest.htm");
        Files.write(htm.toPath(), "<html><title>T</title><body width=\"1.5\" height=\"2\">".getBytes());
        HtmlPage page = (HtmlPage) rc.loadData("!rcTest.htm", true);
        htm.delete();
        // The body's width "1.5" and height "2" come out scaled by 100.
        assertEquals(150, page.pageWidth);
        assertEquals(200, page.pageHeight);
        String missing = "!\u041a\u0430\u0440\u0442\u0430.png";
        // A name not in the bundle gives null and is requested under exactly the same name.
        assertNull(rc.loadImage(missing, true));
        awaitRequest();
        assertEquals(missing, name(sent.elementAt(0)));
        rc.receive(Sender.FILE, reply(missing, false));
        assertEquals(64, rc.loadImage(missing, true).getWidth());
    }

    @Test
    public void replyNobodyAskedForIsKept() throws Exception {
        ResourceCache rc = cache();
        // A reply nobody asked for is still stored, loads afterwards, and causes no request.
        assertTrue(rc.receive(Sender.FILE, reply("!rcPushed", false)));
        assertNotNull(rc.loadData("rcPushed", false));
        assertTrue(sent.isEmpty());
    }
}
