/*
 * Saves and loads single Operand values in an RmsStore, with one record per name. Each record
 * holds the name written with writeString, followed by the ValueCodec encoding of the value, both
 * at the store's version. Load reads the record back and checks that the embedded name matches
 * before decoding. Any failure is logged; a failed save makes no write, and a failed load returns
 * null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PersistentStore extends RmsStore
{

    public final String toString()
    {
        return "CLASS{95}";
    }

    public PersistentStore(String name, byte version)
    {
        super(name, version);
    }

    /**
     * The names of the values saved in this store.
     */
    public final String[] names()
    {
        return keys();
    }

    public final void save(String s, Operand value)
    {
        ByteArrayOutputStream bytearrayoutputstream = null;
        byte bytes[] = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            DataWriter datawriter;
            (datawriter = new DataWriter(bytearrayoutputstream, version)).writeString(s);
            ValueCodec.writeValue(datawriter, value);
            bytearrayoutputstream.flush();
            bytes = bytearrayoutputstream.toByteArray();
        } catch (Exception exception)
        {
            Log.error(this, exception);
        } finally
        {
            if (bytearrayoutputstream != null)
                try
                {
                    bytearrayoutputstream.close();
                } catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
        }
        // bytes stays null if encoding threw, so a failed save makes no put call.
        if (bytes != null)
            put(s, bytes);
    }

    public final Operand load(String s)
    {
        byte bytes[];
        if ((bytes = get(s)) == null)
            return null;
        ByteArrayInputStream bytearrayinputstream = null;
        try
        {
            bytearrayinputstream = new ByteArrayInputStream(bytes);
            DefinitionReader definitionreader;
            String storedName;
            // Names are compared ignoring case; a mismatch throws NullPointerException, which the
            // catch below logs before load returns null.
            if (!(storedName = (definitionreader = new DefinitionReader(bytearrayinputstream, version)).readString()).equalsIgnoreCase(s))
                throw new NullPointerException("Имя эелемента из RMS '" + storedName + "' не совподает с считываемым именем '" + s + "'.");
            return ValueCodec.readValue(definitionreader);
        } catch (Exception exception)
        {
            Log.error(this, exception);
        } finally
        {
            if (bytearrayinputstream != null)
                try
                {
                    bytearrayinputstream.close();
                } catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
        }
        return null;
    }
}
