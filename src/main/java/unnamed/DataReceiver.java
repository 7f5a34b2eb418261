package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Takes the file frames the server sends in answer to LOAD_FILE. A file frame holds, from version
 * 17 on, a flag telling whether the rest is packed (ByteCodec), then the definitions and the
 * record itself, which saveRecord reads on and may store whole (the same layout a stored record
 * is read back from).
 */
public abstract class DataReceiver implements Handler {

    /**
     * The client's protocol: getVersion gives the stream version of the connection. Null until the
     * client is joined to its network (Connector2).
     */
    public Sender protocol;

    public boolean receive(int kind, byte[] body) throws IOException {
        if (kind != Sender.FILE) {
            return false;
        }
        DefinitionReader dr = new DefinitionReader(new ByteArrayInputStream(body), protocol.getVersion());
        if (dr.version >= 17 && dr.readBoolean()) {
            byte[] packed = new byte[body.length - 1];
            System.arraycopy(body, 1, packed, 0, packed.length);
            dr = new DefinitionReader(new ByteArrayInputStream(ByteCodec.decode(packed)), dr.version);
        }
        dr.readDefinitions();
        saveRecord(body, dr);
        return true;
    }

    public void restart() {
        reset();
    }

    /**
     * Drops what was waiting for the last connection.
     */
    protected void reset() {
    }

    /**
     * bytes is the whole frame; dr stands after its definitions.
     */
    protected abstract void saveRecord(byte[] bytes, DefinitionReader dr) throws IOException;
}
