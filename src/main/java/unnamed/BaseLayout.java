/*
 * An abstract window that keeps a packed alignment byte, an orientation held between 0 and 2, and
 * a style index. handleEvent first applies the style for auxIndex to the view's screen info. It
 * then lets the superclass handle the message, and only afterwards reacts to alignment and
 * orientation messages aimed at this id or at TARGET_SELF. read and write must stay symmetric:
 * from version 24 the three values share one byte, with auxIndex added only when non-zero, while
 * older versions store flags as an int and orientation as a byte.
 */
package unnamed;

import java.io.IOException;

public abstract class BaseLayout extends WindowValue {
    /**
     * Kept within 0..2, so it fits the two bits it gets in the packed byte that write produces.
     */
    public byte orientation = 2;
    public byte flags = 0;
    protected int width = 0;
    protected int height = 0;
    public int auxIndex = 0;

    public abstract ListValue getPrimaryPanel();
    public abstract ListValue getSecondaryPanel();
public final int getWidth(){
    return width;
}
public final int getHeight(){
    return height;
}
public void handleEvent(GameObject message){
    if(message.view!=null){
        message.view.screenInfo.setStyle(
                   ClientMain.instance.styleSheet.styleFor(auxIndex),
                   auxIndex);
    }

    super.handleEvent(message);

    if(message.x==id || message.x == EventType.TARGET_SELF){
        if(message.y == EventType.MSG_SET_ALIGN){
            if(message.payload instanceof TextPayload){
                // first letter: horizontal alignment, second letter: vertical alignment
                String s = ((TextPayload)message.payload).text;
                    // Flags are cleared first, so an unmatched letter leaves that axis at zero.
                    // Bits 0-1 hold the horizontal alignment (1 left, 2 right, 3 centre) and bits
                    // 2-3 the vertical one (4 top, 8 bottom, 12 centre); for "cb" the flags become
                    // 3|8 = 11. The text needs at least two characters, or charAt throws.
                    flags = 0;
                    switch(s.charAt(0))
                    {
                    case 'l':
                    case 'L':
                        flags|=1;
                        break;
                    case 'c':
                    case 'C':
                        flags|=3;
                        break;
                    case 'r':
                    case 'R':
                        flags|=2;
                        break;
                    }
                    switch(s.charAt(1))
                    {
                    case 't':
                    case 'T':
                        flags|=4;
                        break;
                    case 'c':
                    case 'C':
                        flags|=0xC;
                        break;
                    case 'b':
                    case 'B':
                        flags|=8;
                        break;
                    }
                    // The window is placed again in the next frame.
                    ClientMain.rotationFlag = 6;

            }
        }else
        if(message.y == EventType.MSG_SET_ORIENTATION && message.payload instanceof ByteValue){
            orientation = ((ByteValue)message.payload).value;
            // Out-of-range values are clamped rather than rejected, so -5 becomes 0 and 7 becomes
            // 2.
            if(orientation<0) orientation = 0;
            if(orientation>2) orientation = 2;
        }
    }
}

    public void read(DefinitionReader input)
        throws IOException
    {
        super.read(input);
        if(input.version >= 24)
        {
            // packed byte: bits 0-3 flags, bits 4-5 orientation, bit 6 aux index follows
            byte info = input.readByte();
            // Example: info 0x5B gives flags 0xB, orientation (0x5B>>4)&3 = 1, and bit 6 set, so
            // an int aux index follows. info is a signed byte, so with bit 7 set the shift is
            // negative and is read as no aux index.
            flags = (byte)(info&0xF);
            orientation = (byte)((info>>4)&0x3);
            boolean auxBase = ((info>>6)>0);
            if(auxBase){
                auxIndex = input.readInt();
            }
        }else
        {
            flags = (byte)input.readInt();
            orientation = input.readByte();
        }
    }

    public void write(DataWriter output)
        throws IOException
    {
        super.write(output);
        if(output.version >= 24)
        {
            if(auxIndex!=0){
                // This only reads back correctly if flags fit in four bits and orientation in two.
                // A zero auxIndex writes no index, and read then leaves auxIndex at its default 0.
                output.writeByte((1<<6) | (orientation<<4) | flags);
                output.writeInt(auxIndex);
            }else{
                output.writeByte((orientation<<4) | flags);
            }
        }else
        {
            output.writeInt(flags);
            output.writeByte(orientation);
        }
    }
}
