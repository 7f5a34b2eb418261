package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the characters of a bundled text file (UTF-8), one at a time, with one character of look
 * back.
 */
public final class TextReader {

    private final Reader in;

    /**
     * -2 means nothing is pushed back.
     */
    private int pushed = -2;

    public TextReader(InputStream stream) throws IOException {
        in = new InputStreamReader(stream, "UTF-8");
    }

    /**
     * Returns the next character, or -1 at the end.
     */
    public int read() throws IOException {
        if (pushed != -2) {
            int c = pushed;
            pushed = -2;
            return c;
        }
        return in.read();
    }

    public void unread(int c) {
        pushed = c;
    }

    /**
     * Returns the text up to the given character or the end. The stop character stays unread, so
     * "Game<" read until '<' gives "Game" and the next read gives '<'.
     */
    public String readUntil(char stop) throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = read()) != -1) {
            if (c == stop) {
                unread(c);
                break;
            }
            sb.append((char) c);
        }
        return sb.toString();
    }
}
