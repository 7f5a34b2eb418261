/*
 * A conditional frame that applies the first frame, then the second if that left a true BoolValue
 * in the event's label, otherwise the third. The three frames are read and written in the same
 * order.
 */
package unnamed;

import java.io.IOException;

public final class TripleNode implements Frame {

    private Frame first;

    private Frame second;

    private Frame third;

    public final void read(DefinitionReader in) throws IOException {
        first = FrameCodec.readFrame(in);
        second = FrameCodec.readFrame(in);
        third = FrameCodec.readFrame(in);
    }

    public final void write(DataWriter out) throws IOException {
        FrameCodec.writeFrame(out, first);
        FrameCodec.writeFrame(out, second);
        FrameCodec.writeFrame(out, third);
    }

    public final void apply(GameObject event) {
        // Without a first frame, neither branch runs.
        if (first == null) {
            return;
        }
        first.apply(event);
        if (event.label instanceof BoolValue && ((BoolValue) event.label).value) {
            if (second != null) {
                second.apply(event);
            }

        } else {

            if (third != null) {
                third.apply(event);
            }
        }
    }
}
