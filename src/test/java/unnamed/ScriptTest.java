/*
 * Checks the script layer: a handler table read from hand-written bytes, the version rule for
 * writing it, commands posted by links and widget paths, and how three binary operators pick a
 * result type. command and table build the byte form directly. run wraps two operands in
 * constants, applies the operator to an empty event and returns the label it leaves. Tests that
 * post messages swap the static base or server layer for an Inbox and restore it in finally.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

public class ScriptTest {

    /** Takes the messages posted to a layer. */
    static final class Inbox implements Layoutable {
        /**
         * Events are kept in arrival order; only() then insists exactly one arrived and returns
         * it.
         */
        final Vector got = new Vector();

        public void handleEvent(GameObject event) {
            got.addElement(event);
        }

        GameObject only() {
            assertEquals(1, got.size());
            return (GameObject) got.elementAt(0);
        }
    }

    /**
     * One command in byte form: a lead byte, the channel char, x and y as ints, then a byte and an
     * int payload. The reader takes these fields in this order, so the order cannot change.
     */
    static void command(DataOutputStream out, char channel, int x, int y, int payload) throws IOException {
        out.writeByte(8);
        out.writeChar(channel);
        out.writeInt(x);
        out.writeInt(y);
        out.writeByte(1);
        out.writeInt(payload);
    }

    /** The operator's label over two constants. */
    static Object run(BinaryOp op, Operand left, Operand right) {
        // Constants feed the operator fixed operands; apply leaves its result on the event's
        // label, which is what every operator test compares.
        op.left = new FrameCodec.Constant(left);
        op.right = new FrameCodec.Constant(right);
        GameObject event = new GameObject();
        op.apply(event);
        return event.label;
    }

    /** A handler table on ACTIVATE: a command, then if true then 6 * (byte) 7 else another command. */
    static byte[] table() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each write must match the reader's expected order and width; changing one shifts every
        // later field and breaks both the read test and the byte-for-byte write test.
        out.writeByte(102);
        out.writeByte(7);
        out.writeInt(1);
        out.writeInt(EventType.ACTIVATE);
        out.writeByte(0);
        out.writeInt(2);
        command(out, 'g', 11, 12, 5);
        out.writeByte(2);
        out.writeByte(14);
        out.writeByte(12);
        out.writeBoolean(true);
        out.writeByte(3);
        out.writeByte(11);
        out.writeInt(6);
        out.writeByte(9);
        out.writeByte(7);
        command(out, 'g', 13, 14, 0);
        return bytes.toByteArray();
    }

    @Test
    public void activationRunsTheHandlerTableReadFromBytes() throws IOException {
        // Read at the current Sender version through ValueCodecTest.in, the same path a received
        // frame would take.
        HandlerTable table = (HandlerTable) ValueCodec.readValue(ValueCodecTest.in(table(), Sender.VERSION));
        Layoutable saved = GameObject.baseLayer;
        Inbox client = new Inbox();
        GameObject.baseLayer = client;
        try {
            // A FOCUS event must run nothing, since the table holds its handler under ACTIVATE.
            table.handleEvent(new GameObject(EventType.ANY, EventType.FOCUS, null));
            assertEquals(0, client.got.size());
            GameObject event = new GameObject(EventType.ANY, EventType.ACTIVATE, null);
            table.handleEvent(event);
            // 42 is 6 * 7 from the table's true branch, left on the event's label; the first
            // command, with 11, 12 and payload 5, is the only post.
            assertEquals(new IntHolder(42), event.label);
            GameObject posted = client.only();
            assertEquals(11, posted.x);
            assertEquals(12, posted.y);
            assertEquals(new IntHolder(5), posted.payload);
        } finally {
            GameObject.baseLayer = saved;
        }
    }

    @Test
    public void scriptsAreWrittenFromVersion19AndCommandsBefore() throws IOException {
        HandlerTable table = (HandlerTable) ValueCodec.readValue(ValueCodecTest.in(table(), Sender.VERSION));
        // At version 19 the read table writes back byte for byte as table() built it, while
        // version 18 must refuse it with StreamFormatException.
        DataWriter w = new DataWriter((byte) 19);
        ValueCodec.writeValue(w, table);
        assertArrayEquals(table(), w.toByteArray());
        try {
            table.write(new DataWriter((byte) 18));
            fail();
        } catch (StreamFormatException expected) {
        }
        w = new DataWriter((byte) 18);
        // A table of a single command can still be written at 18, and reading it back and writing
        // it again must give the same bytes.
        HandlerTable.createSingle('g', 15, 16, null).write(w);
        HandlerTable old = new HandlerTable();
        old.read(ValueCodecTest.in(w.toByteArray(), 18));
        DataWriter again = new DataWriter((byte) 18);
        old.write(again);
        assertArrayEquals(w.toByteArray(), again.toByteArray());
    }

    @Test
    public void linksAndWidgetPathsPostTheirCommands() {
        Layoutable saved = GameObject.serverLayer;
        Inbox server = new Inbox();
        GameObject.serverLayer = server;
        try {
            RichTextComponent status = new RichTextComponent();
            // Activating the first content element posts the link's command to the server layer,
            // with inu and infost as registered ids and the number as an IntHolder payload.
            status.addText("{s.inu.infost(1499504);}text{;}");
            status.content.get(0).handleEvent(new GameObject(EventType.ANY, EventType.ACTIVATE, null));
            GameObject posted = server.only();
            assertEquals(EventType.register("inu"), posted.x);
            assertEquals(EventType.register("infost"), posted.y);
            assertEquals(new IntHolder(1499504), posted.payload);

            // With arguments, the payload prints as [1;2]; empty or missing parentheses give a
            // null payload.
            String[] paths = { "@srv.ask(1,2)", "@srv.ask()", "@srv.ask" };
            String[] payloads = { "[1;2]", null, null };
            for (int i = 0; i < paths.length; i++) {
                server.got.removeAllElements();
                ResourceWidget widget = new ResourceWidget(paths[i], null);
                // Two paints but only one post: the widget sends its path once.
                widget.handleEvent(new GameObject(EventType.ANY, EventType.PAINT, null));
                widget.handleEvent(new GameObject(EventType.ANY, EventType.PAINT, null));
                posted = server.only();
                assertEquals(EventType.register("ask"), posted.y);
                assertEquals(paths[i], payloads[i], posted.payload == null ? null : posted.payload.toString());
            }
        } finally {
            GameObject.serverLayer = saved;
        }
    }

    @Test
    public void resultTakesTheWiderType() {
        // 300 * 70000 = 21000000, kept in an int, the wider of short and int.
        assertEquals(new IntHolder(21000000), run(new MulOp(), new ShortValue(300), new IntHolder(70000)));
        // 100 * 100 = 10000, kept as a byte, wraps to 16 (10000 - 39 * 256).
        assertEquals(new ByteValue(16), run(new MulOp(), new ByteValue(100), new ByteValue(100)));
        // 65536 * 65536 = 4294967296 only fits because the long side makes the result a long.
        assertEquals(4294967296L, ((LongField) run(new MulOp(), new IntHolder(65536), new LongField(65536))).value);
        // 100 xor 300: 001100100 ^ 100101100 = 101001000, which is 328, kept as a short.
        assertEquals(new ShortValue(328), run(new XorOp(), new ByteValue(100), new ShortValue(300)));
        // The int -1 widens to 64 one-bits; xor with 4294967295 clears the low 32 and leaves
        // -4294967296.
        assertEquals(-4294967296L, ((LongField) run(new XorOp(), new IntHolder(-1), new LongField(4294967295L))).value);
    }

    @Test
    public void divisorIsNarrowedToTheLeftType() {
        ByteValue left = new ByteValue(88);
        // 300 narrowed to a byte is 44 (300 - 256), and 88 / 44 = 2; the left operand itself is
        // updated in place.
        assertEquals(new ByteValue(2), run(new DivAssignOp(), left, new IntHolder(300)));
        assertEquals(2, left.value);
        // 70000 narrowed to a short is 4464 (70000 - 65536), and 9000 / 4464 = 2.
        assertEquals(new ShortValue(2), run(new DivAssignOp(), new ShortValue(9000), new IntHolder(70000)));
        // 2.9f narrowed to an int is 2, and 7 / 2 = 3.
        assertEquals(new IntHolder(3), run(new DivAssignOp(), new IntHolder(7), new FloatValue(2.9f)));
        // 2.5f narrowed to a long is 2, and 10 / 2 = 5.
        assertEquals(5L, ((LongField) run(new DivAssignOp(), new LongField(10), new FloatValue(2.5f))).value);
        try {
            // 256 narrowed to a byte is 0, so the integer division throws.
            run(new DivAssignOp(), new ByteValue(1), new IntHolder(256));
            fail();
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void floatWinsOverIntegers() {
        // With a float side the result is a float: 16777217 has no exact float and becomes
        // 16777216 (2^24).
        assertEquals(new FloatValue(16777216f), run(new MulOp(), new LongField(16777217), new FloatValue(1)));
        assertEquals(new FloatValue(1.5f), run(new MulOp(), new ByteValue(3), new FloatValue(0.5f)));
        // A float division by 0 gives infinity instead of throwing.
        assertEquals(new FloatValue(Float.POSITIVE_INFINITY), run(new DivAssignOp(), new FloatValue(1), new IntHolder(0)));
    }

    @Test
    public void otherOperandsAreATypeError() {
        // Xor rejects a float on either side; text, a null operand and booleans fit no numeric
        // rule; each must raise OperandTypeException.
        Object[][] cases = { { new XorOp(), new FloatValue(1), new IntHolder(1) },
                { new XorOp(), new IntHolder(1), new FloatValue(1) },
                { new MulOp(), new TextPayload("2"), new IntHolder(1) },
                { new DivAssignOp(), new IntHolder(1), null },
                { new MulOp(), new BoolValue(true), new BoolValue(true) } };
        for (int i = 0; i < cases.length; i++) {
            try {
                run((BinaryOp) cases[i][0], (Operand) cases[i][1], (Operand) cases[i][2]);
                fail("case " + i);
            } catch (OperandTypeException expected) {
            }
        }
    }
}
