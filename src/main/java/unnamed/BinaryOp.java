package unnamed;

import java.io.IOException;

/**
 * An operator over two frames. Each side is applied in turn and leaves its operand in the label;
 * execute combines them.
 */
public abstract class BinaryOp implements Frame {

	public Frame left;

	public Frame right;

	public abstract void execute(GameObject context);

	public final void apply(GameObject context) {
		execute(context);
	}

	public final void read(DefinitionReader in) throws IOException {
		left = FrameCodec.readFrame(in);
		right = FrameCodec.readFrame(in);
	}

	public final void write(DataWriter out) throws IOException {
		FrameCodec.writeFrame(out, left);
		FrameCodec.writeFrame(out, right);
	}
}
