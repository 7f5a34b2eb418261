package unnamed;

import java.io.IOException;

/**
 * Frames in a stream: a kind byte, then the frame's own content. 0 is no frame. Constants that a
 * script holds are frames of their own kind per number type (the value codec has no tag for
 * bytes, shorts, longs or floats); other constants go through ValueCodec.
 */
public final class FrameCodec {

	private static final byte NONE = 0;
	private static final byte NULL_NODE = 1;
	private static final byte CONDITION = 2;
	private static final byte MUL = 3;
	private static final byte DIV_ASSIGN = 4;
	private static final byte XOR = 5;
	private static final byte OBJECT_REF = 6;
	private static final byte HANDLERS = 7;
	private static final byte COMMAND = 8;
	private static final byte BYTE = 9;
	private static final byte SHORT = 10;
	private static final byte INT = 11;
	private static final byte LONG = 12;
	private static final byte FLOAT = 13;
	private static final byte VALUE = 14;

	public final String toString() {
		return "CLASS{103}";
	}

	public static Frame read(DefinitionReader in) throws IOException {
		return readFrame(in);
	}

	public static void write(DataWriter out, Frame frame) throws IOException {
		writeFrame(out, frame);
	}

	public static Frame readFrame(DefinitionReader in) throws IOException {
		byte kind = in.readByte();
		Frame frame;
		switch (kind) {
			case NONE:
				return null;
			case NULL_NODE:
				frame = new NullNode();
				break;
			case CONDITION:
				frame = new TripleNode();
				break;
			case MUL:
				frame = new MulOp();
				break;
			case DIV_ASSIGN:
				frame = new DivAssignOp();
				break;
			case XOR:
				frame = new XorOp();
				break;
			case OBJECT_REF:
				frame = new ObjectRef();
				break;
			case HANDLERS:
				frame = new HandlerTable();
				break;
			case COMMAND:
				frame = new ArrayValue();
				break;
			case BYTE:
				return new Constant(readNumber(in, new ByteValue()));
			case SHORT:
				return new Constant(readNumber(in, new ShortValue()));
			case INT:
				return new Constant(readNumber(in, new IntHolder()));
			case LONG:
				return new Constant(readNumber(in, new LongField()));
			case FLOAT:
				return new Constant(readNumber(in, new FloatValue()));
			case VALUE:
				return new Constant(ValueCodec.readValue(in));
			default:
				throw new ScriptException("FrameCodec.readFrame kind=" + kind);
		}
		frame.read(in);
		return frame;
	}

	private static Operand readNumber(DefinitionReader in, Operand value) throws IOException {
		value.read(in);
		return value;
	}

	public static void writeFrame(DataWriter out, Frame frame) throws IOException {
		if (frame instanceof Constant) {
			Operand value = ((Constant) frame).value;
			byte kind = value instanceof ByteValue ? BYTE
					: value instanceof ShortValue ? SHORT
					: value instanceof IntHolder ? INT
					: value instanceof LongField ? LONG
					: value instanceof FloatValue ? FLOAT : VALUE;
			out.writeByte(kind);
			if (kind == VALUE) {
				ValueCodec.writeValue(out, value);
			} else {
				value.write(out);
			}
			return;
		}
		byte kind;
		if (frame == null) {
			kind = NONE;
		} else if (frame instanceof NullNode) {
			kind = NULL_NODE;
		} else if (frame instanceof TripleNode) {
			kind = CONDITION;
		} else if (frame instanceof MulOp) {
			kind = MUL;
		} else if (frame instanceof DivAssignOp) {
			kind = DIV_ASSIGN;
		} else if (frame instanceof XorOp) {
			kind = XOR;
		} else if (frame instanceof ObjectRef) {
			kind = OBJECT_REF;
		} else if (frame instanceof HandlerTable) {
			kind = HANDLERS;
		} else if (frame instanceof ArrayValue) {
			kind = COMMAND;
		} else {
			throw new StreamFormatException("FrameCodec.writeFrame " + Log.describe(frame));
		}
		out.writeByte(kind);
		if (frame != null) {
			frame.write(out);
		}
	}

	/**
	 * A value held by a script. Applying it puts the value itself into the label, so an operator
	 * such as /= changes it in place.
	 */
	public static final class Constant implements Frame {

		public Operand value;

		public Constant(Operand value) {
			this.value = value;
		}

		public final String toString() {
			return "" + value;
		}

		public final void apply(GameObject event) {
			event.label = value;
		}

		// Read and written whole, kind byte included, as writeFrame writes a constant.
		public final void read(DefinitionReader in) throws IOException {
			value = ((Constant) FrameCodec.readFrame(in)).value;
		}

		public final void write(DataWriter out) throws IOException {
			FrameCodec.writeFrame(out, this);
		}
	}
}
