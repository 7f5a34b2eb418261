/*
 * Reads binary values from a wrapped DataInputStream: fixed runs of bytes, a variable-length
 * unsigned integer and Windows-1251 characters. A subclass built with the no-argument constructor
 * must set input before any read, since every method reads through it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DataReader {
    protected DataInputStream input;

    protected DataReader(InputStream inputstream) {
        input = new DataInputStream(inputstream);
    }

    protected DataReader() {
    }

    /**
     * Reads exactly i bytes one at a time; a stream that ends early makes readByte throw
     * EOFException.
     */
    public final byte[] readBytes(int i) throws IOException {
        byte bytes[] = new byte[i];
        for (int j = 0; j < i; j++)
            bytes[j] = input.readByte();

        return bytes;
    }

    // 126 and 127 prefix a short or an int; any other byte is stored offset by 128
    public final int readCompactInt() throws IOException {
        byte marker;
        switch (marker = input.readByte()) {
            case 127:
                return input.readInt();

            case 126:
                return input.readShort() - Short.MIN_VALUE;
        }
        // A plain marker byte is signed, so -128..125 maps to 0..253; for example, byte 0x85 is
        // -123 and gives 5. The 126 form gives 0..65535, because readShort's -32768 becomes 0.
        return marker - -128;
    }

    /**
     * Unlike readBytes, this may fill fewer than j bytes and returns how many it read, or -1 at
     * the end of the stream.
     */
    public int readInto(byte bytes[], int i, int j) throws IOException {
        return input.read(bytes, i, j);
    }

    // Decodes one Windows-1251 byte
    protected final char readCp1251Char() throws IOException {
        int code;
        switch (code = input.readUnsignedByte() & 0xff) {
            case 165:
                return '\u0490';

            case 180:
                return '\u0491';

            case 170:
                return '\u0404';

            case 186:
                return '\u0454';

            case 178:
                return '\u0406';

            case 179:
                return '\u0456';

            case 175:
                return '\u0407';

            case 191:
                return '\u0457';

            case 168:
                return '\u0401';

            case 184:
                return '\u0451';
        }
        // Bytes 192 to 255 map in order onto U+0410..U+044F, so 192 gives U+0410; any other byte
        // not listed above keeps its own code.
        if (192 <= code && code <= 255)
            return (char) (code + 1040 - 192);
        else
            return (char) code;
    }
}
