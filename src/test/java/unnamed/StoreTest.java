/*
 * Checks that record-store values, the cache ring and the client's style sheet outlast a new
 * instance. send wraps a style-sheet command as an event to the title id and returns the label the
 * client leaves on it; has and idAndStyle build on send. A restart here means a new store object
 * or a fresh Emulator.client().
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Saved values, the cache ring and the style sheet survive a restart in RMS.
 */
public class StoreTest {

    /** Sends an event of the style sheet to the client, as the server's messages reach it. */
    private static Object send(ClientMain main, String event, Object payload) {
        // The command name is registered to get its event id, and the client answers by setting
        // the event's label.
        GameObject e = new GameObject(Constants.ID_TITLE, EventType.register(event), payload);
        main.handleEvent(e);
        return e.label;
    }

    private static boolean has(ClientMain main, int id) {
        return ((BoolValue) send(main, "if", new IntHolder(id))).value;
    }

    private static CharValue idAndStyle(int id, Style style) {
        CharValue list = new CharValue();
        list.add(new IntHolder(id));
        list.add(style);
        return list;
    }

    @Test
    public void keptAcrossRestart() {
        Emulator.start();
        PersistentStore store = new PersistentStore("StoreTest", Sender.VERSION);
        store.save("a", new IntHolder(7));
        store.save("b", new TextPayload("x"));
        // Saving a again replaces its value: the reopened store lists two names, and a reads 8.
        store.save("a", new IntHolder(8));
        PersistentStore again = new PersistentStore("StoreTest", Sender.VERSION);
        assertEquals(2, again.names().length);
        assertEquals(8, ((IntHolder) again.load("a")).value);
        assertEquals("x", ((TextPayload) again.load("b")).getText());
        again.deleteStore();
        assertEquals(0, new PersistentStore("StoreTest", Sender.VERSION).names().length);

        CacheRing ring = new CacheRing("StoreTest", Sender.VERSION);
        ring.put("k", new byte[] { 1 });
        // The second put under k replaces the first, and a new ring over the same name reads the
        // newer bytes back.
        ring.put("k", new byte[] { 2, 3 });
        assertArrayEquals(new byte[] { 2, 3 }, ring.get("k"));
        assertArrayEquals(new byte[] { 2, 3 }, new CacheRing("StoreTest", Sender.VERSION).get("k"));

        ClientMain main = Emulator.client();
        Style style = new EmptyStyle();
        // Reset first, so a positive value afterwards shows the add raised it.
        ClientMain.rotationFlag = 0;
        send(main, "add", idAndStyle(5, style));
        assertTrue(ClientMain.rotationFlag > 0);
        assertTrue(has(main, 5));
        assertFalse(has(main, 6));
        assertSame(style, send(main, "get", new TextPayload("5")));
        assertTrue(send(main, "getId", style) instanceof IntHolder);
        CharValue ids = (CharValue) send(main, "id", null);
        int fives = 0;
        for (int i = 0; i < ids.size(); i++) {
            fives += ids.get(i).equals(new IntHolder(5)) ? 1 : 0;
        }
        // Id 5 appears once in the id list even after the add.
        assertEquals(1, fives);
        assertTrue(send(main, "value", null) instanceof Style);
        // A fresh client must still find id 5.
        assertTrue(has(Emulator.client(), 5));
    }

    @Test
    public void removedStyleStaysRemovedAfterRestart() {
        ClientMain main = Emulator.client();
        send(main, "add", idAndStyle(6, new EmptyStyle()));
        send(main, "remove", new IntHolder(6));
        assertFalse(has(main, 6));
        assertFalse(has(Emulator.client(), 6));
    }
}
