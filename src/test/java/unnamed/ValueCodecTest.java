/*
 * Round-trips the client's wire format: values, pages and definition tables written by DataWriter
 * and read back by DefinitionReader at several protocol versions. send and receive frame a message
 * as the sender and receiver do, with the definitions ahead of the body. map, tabs, page and list
 * build values whose bytes depend on the version, so each is rebuilt for every version. The tests
 * compare re-encoded bytes with the first encoding and check the definitions block, unknown tags
 * and null markers, compact ints and single-byte Cyrillic text.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class ValueCodecTest {

    /**
     * The reader carries the protocol version, which the version-dependent reads below consult.
     */
    static DefinitionReader in(byte[] bytes, int version) {
        return new DefinitionReader(new ByteArrayInputStream(bytes), (byte) version);
    }

    /** A message framed as Sender.send frames it: the definitions, then the body. */
    static byte[] send(GameObject message, byte v) throws IOException {
        // The body is written first, so the definitions it used can be emitted ahead of it in the
        // frame.
        DataWriter body = new DataWriter(v);
        message.write(body);
        DataWriter frame = new DataWriter(v);
        frame.writeDefinitions(body);
        return frame.toByteArray();
    }

    /** Read as SendHandler.receive reads a message. */
    static GameObject receive(byte[] frame, byte v) throws IOException {
        DefinitionReader dr = in(frame, v);
        // Definitions must be read before the message, because the body refers to them by index.
        dr.readDefinitions();
        return new GameObject(dr);
    }

    /** A map and a tab bar only come from a stream: these are their bytes. */
    static MapView map(byte v) throws IOException {
        DataWriter w = new DataWriter(v);
        // From version 25 a map begins with an extra int; older streams must not contain it, or
        // every later field shifts.
        if (v >= 25) {
            w.writeInt(7);
        }
        w.writeBoolean(false);
        w.writeLong(0x0001000200030004L);
        w.writeString("!Map/town");
        for (int i = 0; i < 6; i++) {
            w.writeInt(i);
        }
        w.writeBoolean(false);
        MapView map = new MapView();
        map.readFrom(in(w.toByteArray(), v));
        return map;
    }

    static PanelSwitcher tabs(byte v) throws IOException {
        DataWriter w = new DataWriter(v);
        w.writeInt(8);
        // From version 24 the tab header is a byte and then an int; before that it is an int and
        // then a byte.
        if (v >= 24) {
            w.writeByte(0x61);
            w.writeInt(9);
        } else {
            w.writeInt(1);
            w.writeByte(2);
        }
        w.writeInt(1);
        // A widget and a single-command table are written straight into the tab bar's stream as
        // its contents.
        new ResourceWidget("@t.u(3)", null).write(w);
        HandlerTable.createSingle('g', 1, 2, null).write(w);
        PanelSwitcher tabs = new PanelSwitcher();
        tabs.read(in(w.toByteArray(), v));
        return tabs;
    }

    /** Runs, a tab, a line break, a widget, a link, coloured text and every other element kind. */
    static HtmlPage page(byte v) throws IOException {
        HtmlPage page = new HtmlPage("Страница");
        // Mixes Cyrillic, a tab, a line break, a widget path and a link, so every run kind is
        // present in one text.
        page.addStyledText("Ёжик\tb\n{@a.b(1)}{s.inu.infost(1499504);}ссылка{;}");
        page.addTextWithColor("red", 0xff0000);
        page.addElement(new Label("метка"));
        page.addElement(new RichTextComponent());
        page.addElement(new PasswordInput());
        page.addElement(new MemoryMonitor());
        page.addElement(map(v));
        page.addElement(new HtmlPage());
        ResourceWidget widget = new ResourceWidget("@x.y(2)", new TextColor(5, null));
        widget.setContent(new Bitmap("Map/b1.png"));
        page.addElement(widget);
        page.background = new BorderedImage(new Tiled("!Map/b2.png", 1, 253, 254, 65535, 65536), -1, 0, 0, 0);
        page.leftPane = new MenuItem();
        page.rightPane = tabs(v);
        return page;
    }

    /** A list holding every kind of value, frames from version 19. */
    static CharValue list(byte v) throws IOException {
        CharValue list = new CharValue();
        list.add(new IntHolder(-5));
        list.add(page(v));
        list.add(new Bitmap("Map/b1.png"));
        list.add(new CharValue());
        list.add(new StringValue("строка"));
        list.add(new ArrayValue('s', 1, 2, new TextPayload("p")));
        list.add(new TextPayload("текст"));
        list.add(new ObjectRefValue(3, 4));
        list.add(new ErrorRecord((byte) 3, "here", new IOException("io"), "c"));
        list.add(new EmptyStyle());
        list.add(new BoolValue(true));
        ColorValue sector = new ColorValue();
        BitmapValue cell = new BitmapValue();
        cell.type = 5;
        cell.progress = new MaterialReference(1, 2, 3);
        cell.menu = new RichTextComponent();
        // The same cell is reachable through the sector's layer 2, the layer itself, the bare cell
        // and the event payload, so shared values are exercised too.
        sector.layers[2].cells = new BitmapValue[] { cell };
        list.add(sector);
        list.add(new MenuItem());
        list.add(tabs(v));
        list.add(sector.layers[2]);
        list.add(cell);
        EventRecord event = new EventRecord();
        event.payload = cell;
        list.add(event);
        ByteArrayValue bytes = new ByteArrayValue();
        // Filled through readFrom from a short stream instead of being built field by field.
        bytes.readFrom(in(new byte[] { 0, 0, 0, 2, 5, 6 }, v));
        list.add(bytes);
        WindowStartValue window = new WindowStartValue();
        window.add(new HtmlPage("w"));
        list.add(window);
        list.add(new MenuValue());
        // A null entry must survive the round trip as well.
        list.add((Operand) null);
        list.add(new TextRun("run", null));
        list.add(new ColorRect());
        list.add(new TileSprite("!Map/b1.png"));
        list.add(new FillShape(7));
        list.add(StateConstants.FOCUSED);
        list.add(new ChangeAlignFilter((byte) 1, new WrapperContext()));
        list.add(new ScriptLink(null, "n", HandlerTable.createSingle('g', 1, 2, null)));
        // Operators, refs, conditions and handler tables only go into frames from version 19, so
        // older versions leave them out of the list.
        if (v >= 19) {
            MulOp mul = new MulOp();
            mul.left = new FrameCodec.Constant(new ByteValue(1));
            mul.right = new FrameCodec.Constant(new ShortValue(2));
            DivAssignOp div = new DivAssignOp();
            div.left = new FrameCodec.Constant(new LongField(3));
            div.right = new FrameCodec.Constant(new FloatValue(4));
            XorOp xor = new XorOp();
            xor.left = new FrameCodec.Constant(new IntHolder(5));
            xor.right = new FrameCodec.Constant(new TextPayload("t"));
            list.add(mul);
            list.add(div);
            list.add(xor);
            list.add(new ObjectRef());
            // a condition: null node, nothing, an object ref
            list.add(FrameCodec.read(in(new byte[] { 2, 1, 0, 6, 0, 0, 0, 9 }, v)));
            list.add(HandlerTable.createSingle('g', 1, 2, null));
        }
        return list;
    }

    @Test
    public void pageAndEveryValueKindReadBackAsWritten() throws IOException {
        Emulator.start();
        // 17 comes before the version 19 rule, 24 and 25 sit exactly on their thresholds, and 28
        // is past all of them.
        byte[] versions = { 17, 24, 25, 28 };
        for (int i = 0; i < versions.length; i++) {
            byte v = versions[i];
            CharValue list = list(v);
            byte[] sent = send(new GameObject(1, 2, list), v);
            CharValue copy = (CharValue) receive(sent, v).payload;
            assertEquals(list.size(), copy.size());
            // Matching sizes could hide nested loss, so re-encoding the read copy must reproduce
            // the sent bytes exactly.
            assertArrayEquals("version " + v, sent, send(new GameObject(1, 2, copy), v));
        }
    }

    @Test
    public void definitionsBlockIsADefinitionsStreamOfItsOwn() throws IOException {
        // From version 26 the tables come in a block: its length, then a zero length and the tables.
        TextColor red = new TextColor(0xff0000, null);
        // The inner block is built by hand, and the frame below prefixes it with its length.
        DataWriter block = new DataWriter(Sender.VERSION);
        block.writeInt(0);
        block.writeCompactInt(1);
        ElementContext.writeContext(block, red);
        block.writeCompactInt(0);
        DataWriter frame = new DataWriter(Sender.VERSION);
        frame.writeInt(block.toByteArray().length);
        frame.writeBytes(block.toByteArray());
        // The body is a single compact int 1, which getFont must map back to red after the
        // definitions are read.
        frame.writeCompactInt(1);
        DefinitionReader dr = in(frame.toByteArray(), Sender.VERSION);
        dr.readDefinitions();
        assertEquals(red, dr.getFont(dr.readCompactInt()));
        DataWriter body = new DataWriter(Sender.VERSION);
        body.writeCompactInt(body.fontIndex(red));
        DataWriter written = new DataWriter(Sender.VERSION);
        // A writer that registered red itself must produce the same index and the same frame as
        // the hand-built one.
        written.writeDefinitions(body);
        assertArrayEquals(frame.toByteArray(), written.toByteArray());
    }

    @Test
    public void unknownTagsThrowAndMarkersReadAsNull() throws IOException {
        // Each tag, followed by four zero bytes, must fail with ScriptException instead of reading
        // as some value.
        byte[] unknown = { 0, 2, 16, 23, 24, 27, 30, 98, 103, -3 };
        for (int i = 0; i < unknown.length; i++) {
            try {
                ValueCodec.readValue(in(new byte[] { unknown[i], 0, 0, 0, 0 }, Sender.VERSION));
                fail("tag " + unknown[i]);
            } catch (ScriptException expected) {
            }
        }
        // -2 (an error on the other side) and -1 are one byte each
        DefinitionReader dr = in(new byte[] { -2, -1, 1, 0, 0, 0, 7 }, Sender.VERSION);
        // Two nulls and then the IntHolder 7 show each marker took a single byte.
        assertNull(ValueCodec.readValue(dr));
        assertNull(ValueCodec.readValue(dr));
        assertEquals(new IntHolder(7), ValueCodec.readValue(dr));
        // a value no tag names, and a frame before version 19, go out as -2 alone
        DataWriter w = new DataWriter((byte) 18);
        ValueCodec.writeValue(w, new LongField(5));
        ValueCodec.writeValue(w, new NullNode());
        assertArrayEquals(new byte[] { -2, -2 }, w.toByteArray());
    }

    @Test
    public void compactIntsAndWindows1251Text() throws IOException {
        // These edge values and -1 must each come back unchanged from writeCompactInt and
        // readCompactInt.
        int[] ints = { 0, 253, 254, 65535, 65536, -1 };
        DataWriter w = new DataWriter((byte) 27);
        for (int i = 0; i < ints.length; i++) {
            w.writeCompactInt(ints[i]);
        }
        w.writeString("Ёё Ґї¥");
        w.writeString("");
        DefinitionReader dr = in(w.toByteArray(), 27);
        for (int i = 0; i < ints.length; i++) {
            assertEquals(ints[i], dr.readCompactInt());
        }
        // ¥ has no Windows-1251 byte: it must not come back as Ґ
        assertEquals("Ёё Ґї?", dr.readString());
        // The empty string written last reads back as null.
        assertNull(dr.readString());
    }
}
