/*
 * Holds a raw byte array as an Operand and serializes it as an int length followed by exactly that
 * many bytes.
 */
package unnamed;

import java.io.IOException;

public final class ByteArrayValue implements Operand
{

    private byte[] data = null;

    public final java.lang.String toString()
    {
        String s = "CLASS{15}( ";
        for (int i = 0; data != null && i < data.length; i++)
            s = s + data[i];

        return s + ")";
    }

    public final void readFrom(DefinitionReader definitionreader)
            throws IOException
    {
        int i;
        // A length of zero or less yields null, so an empty array, which writeTo writes as length
        // 0, reads back as null.
        if ((i = definitionreader.readInt()) > 0)
            data = definitionreader.readBytes(i);
        else
            data = null;
    }

    public final void writeTo(DataWriter datawriter)
            throws IOException
    {
        if (data != null && data.length > 0)
        {
            datawriter.writeInt(data.length);
            datawriter.writeBytes(data);
        } else
        {
            datawriter.writeInt(0);
        }
    }
}
