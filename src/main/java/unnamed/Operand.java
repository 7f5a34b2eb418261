package unnamed;

import java.io.IOException;

/**
 * A value that reads and writes its own content. The files name the pair read/write or
 * readFrom/writeTo; an implementer writes one of each and the other name reaches it.
 */
public interface Operand {

    default void readFrom(DefinitionReader reader) throws IOException {
        read(reader);
    }

    default void writeTo(DataWriter writer) throws IOException {
        write(writer);
    }

    default void read(DefinitionReader reader) throws IOException {
        readFrom(reader);
    }

    default void write(DataWriter writer) throws IOException {
        writeTo(writer);
    }
}
