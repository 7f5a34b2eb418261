package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Server messages fed to a started client as the Dispatcher hands them over
 * (GameObject.baseLayer.handleEvent), one per branch of ClientMain.handleEvent.
 */
public class MessageRoutingTest {

    private final Vector heard = new Vector();

    private GameObject send(int x, int y, Object payload) {
        GameObject m = new GameObject(x, y, payload);
        GameObject.baseLayer.handleEvent(m);
        return m;
    }

    /** A message as it comes over the network: its bytes written and read back. */
    private GameObject delivered(int x, int y, Object payload) throws Exception {
        GameObject m = ValueCodecTest.receive(ValueCodecTest.send(new GameObject(x, y, payload), Sender.VERSION), Sender.VERSION);
        GameObject.baseLayer.handleEvent(m);
        return m;
    }

    private static CharValue list(Object... items) {
        CharValue v = new CharValue();
        for (Object o : items) {
            v.add(o instanceof Integer ? new IntHolder((Integer) o) : new TextPayload((String) o));
        }
        return v;
    }

    @Test
    public void eachBranchActs() throws Exception {
        // the server's own message goes the network's way: SendHandler, Dispatcher, baseLayer
        try (ClientStartTest.Server server = new ClientStartTest.Server(false, "CLIENT SEND_TEXT text hello")) {
            ClientMain main = ClientStartTest.started(server);
            ClientMain.addListener(new Layoutable() {
                public void handleEvent(GameObject m) {
                    heard.addElement(EventType.nameOf(m.y));
                }
            });
            int client = Constants.GROUP_COMMAND;

            // a service takes its message: a reply id sent to it lowers no pending count
            main.pendingCount = 1;
            send(Constants.ID_CHOICES, Constants.MSG_RESPONSE, new IntHolder(3));
            assertEquals(new IntHolder(3), ChoicePanel.options.get(new Integer(Constants.MSG_RESPONSE)));
            assertEquals(1, main.pendingCount);

            int old = Settings.value;
            assertEquals(old, ((IntHolder) delivered(client, Constants.MSG_SETTINGS, new IntHolder(old + 5)).label).value);
            assertEquals(old + 5, Settings.value);
            Settings.value = old;

            assertNull(send(Constants.ID_STORAGE, 7, new TextPayload("a")).label);
            assertEquals(new TextPayload("a"), send(Constants.ID_STORAGE, 7, null).label);
            assertEquals(new TextPayload("a"), send(Constants.ID_STORAGE, 7, null).label);

            send(client, Constants.MSG_SEND_PAYLOAD, list(7, "x"));
            server.await(null, "<- text \"hello\"", 1);
            server.await(null, "<- value CharValue [7;x]", 1);

            // a called command posts its message: here to the server
            delivered(client, Constants.MSG_CALL, new ArrayValue('s', Constants.idOf("inu"), Constants.idOf("infost"), new IntHolder(2)));
            server.await(null, "<- inu.infost IntHolder 2", 1);
            send(client, Constants.MSG_CALL, new TextPayload("f"));

            // aliases count as replies, never below 0; a text RESPONSE is no reply
            main.pendingCount = 3;
            send(Constants.GROUP_ALIASED, Constants.MSG_ALIAS_FIRST, null);
            send(Constants.GROUP_ALIASED, Constants.MSG_ALIAS_SECOND, null);
            send(client, Constants.MSG_RESPONSE, new TextPayload("t"));
            assertEquals(1, main.pendingCount);
            send(client, Constants.MSG_RESPONSE_END, null);
            send(client, Constants.MSG_RESPONSE, null);
            assertEquals(0, main.pendingCount);

            // the scene takes what the server adds; once it shows, so do its popups
            send(EventType.ROOT, EventType.ADD_CONTENT, new HtmlPage());
            // a dialogue listener goes to the running line, which paints it; a popup to the scene
            final Vector shown = new Vector();
            send(client, Constants.MSG_ADD_DIALOGUE, new PanelSwitcher()); // no text: not for the line
            send(client, Constants.MSG_ADD_DIALOGUE, new RichTextComponent() {
                public void handleEvent(GameObject e) {
                    shown.addElement(EventType.nameOf(e.y));
                }
            });
            send(client, Constants.MSG_POPUP, list(20, 60, "pop", 4242, 0));
            main.processFrame(ClientStartTest.frame(main));
            assertTrue(shown.contains("PAINT"));
            assertEquals(0xFFFFE0, ClientStartTest.pixel(main, 22, 62));
            InputState tap = ClientStartTest.frame(main);
            tap.x = 22;
            tap.y = 62;
            tap.pressPoint = new Offset(22, 62, 0, 0);
            tap.pointerClick = true;
            main.processFrame(tap); // a click closes it and tells the server its id
            server.await(null, "<- 4242.ACTIVATE", 1);
            main.processFrame(ClientStartTest.frame(main));
            assertEquals(0xFFFFFF, ClientStartTest.pixel(main, 22, 62));
            assertEquals("[REPLY_FIRST, REPLY_SECOND, RESPONSE, RESPONSE_END, RESPONSE, ADD, ADD_DIALOGUE]", heard.toString());

            // commands: 'g' to the client, 's' to the server
            GameObject event = new GameObject();
            new ArrayValue('g', Constants.ID_STORAGE, 7, null).apply(event);
            assertEquals(new TextPayload("a"), event.label);
            new ArrayValue('s', Constants.idOf("inu"), Constants.idOf("infost"), new IntHolder(1)).apply(event);
            server.await(null, "<- inu.infost IntHolder 1", 1);

            // reconnect drops pending replies and the connection; the next START follows
            main.pendingCount = 2;
            send(client, Constants.MSG_RECONNECT, null);
            assertEquals(0, main.pendingCount);
            server.await(main, "<- USER.START", 2);
        }
    }
}
