/*
 * A serializable record made of a short tag, a one-byte kind, start and end offsets and a bitmap
 * payload. read and write use the same field order: short, byte, int, int, then the payload's own
 * encoding. That shared order is what lets a written record read back into the same fields.
 */
package unnamed;

import java.io.IOException;

public final class EventRecord implements Operand{
    public final String toString(){return "CLASS{53}";}

    private short tag;
    public EventRecord (){
    }

    public byte kind;
    public int startOffset;

    public int endOffset;
    public BitmapValue payload;

    public EventRecord (DefinitionReader input) throws IOException{
        read(input);
    }

    public final void read(DefinitionReader input) throws IOException{
        tag = input.readShort();
        kind = input.readByte();
        startOffset = input.readInt();
        endOffset = input.readInt();
        payload = new BitmapValue(input);
    }


    public final void write(DataWriter output) throws IOException{
            output.writeShort(tag);

            output.writeByte(kind);
            output.writeInt(startOffset);
            output.writeInt(endOffset);
            payload.write(output);
    }

}
