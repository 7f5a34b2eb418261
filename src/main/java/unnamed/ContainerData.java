/*
 * A serialized pair of an optional header and a list value body.
 */
package unnamed;

import java.io.IOException;

final class ContainerData implements Operand {

    RetryButton header;
    ListValue body;

    public ContainerData(DefinitionReader in) throws IOException {
        read(in);
    }

    public final void read(DefinitionReader in) throws IOException {
        // A boolean flag says whether a header follows. write emits the same flag, so both sides
        // stay aligned.
        if (in.readBoolean()) {
            header = new RetryButton();
            header.read(in);
        }

        // The value read must be a ListValue, or the cast throws ClassCastException.
        body = (ListValue) ValueCodec.readValue(in);
    }

    public final void write(DataWriter out) throws IOException {
        if (header != null) {
            out.writeBoolean(true);
            header.write(out);
        } else {
            out.writeBoolean(false);
        }
        ValueCodec.writeValue(out,body);
    }

}
