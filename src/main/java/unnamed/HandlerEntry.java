package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The nodes that run, in order, on one message code of a HandlerTable: commands (ArrayValue) and
 * script frames. HandlerTable writes the tag, the count and the nodes; read reads them back.
 */
public final class HandlerEntry implements Layoutable {

	public byte tag;

	public Vector nodes = new Vector();

	public final String toString() {
		StringBuffer s = new StringBuffer().append("{");
		for (int i = 0; i < nodes.size(); i++) {
			s.append(nodes.elementAt(i)).append(";");
		}
		return s.append("}\n").toString();
	}

	public final void add(Frame node) {
		nodes.addElement(node);
	}

	public final void handleEvent(GameObject event) {
		for (int i = 0; i < nodes.size(); i++) {
			((Frame) nodes.elementAt(i)).apply(event);
		}
	}

	/**
	 * Below version 19 the nodes are commands written bare; from 19 on they are frames.
	 */
	public final void read(DefinitionReader input) throws IOException {
		tag = input.readByte();
		int n = input.readInt();
		nodes = new Vector();
		for (int i = 0; i < n; i++) {
			if (input.version < 19) {
				ArrayValue command = new ArrayValue();
				command.read(input);
				nodes.addElement(command);
			} else {
				nodes.addElement(FrameCodec.readFrame(input));
			}
		}
	}
}
