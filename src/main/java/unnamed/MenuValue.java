package unnamed;

import java.io.IOException;

/**
 * A window layout that carries its two panels: the primary one for the top of the scene and the
 * secondary one for the bottom.
 */
public final class MenuValue extends BaseLayout {
    private ListValue primary;
    private ListValue secondary;

    public final ListValue getPrimaryPanel() {
        return primary;
    }

    public final ListValue getSecondaryPanel() {
        return secondary;
    }

    public final void read(DefinitionReader r) throws IOException {
        super.read(r);
        primary = (ListValue) ValueCodec.readValue(r);
        secondary = (ListValue) ValueCodec.readValue(r);
    }

    public final void write(DataWriter w) throws IOException {
        super.write(w);
        ValueCodec.writeValue(w, primary);
        ValueCodec.writeValue(w, secondary);
    }
}
