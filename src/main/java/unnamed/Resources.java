package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a bundled file read whole into memory, so that available() gives the length of what is
 * left (a jar's own stream does not promise that). A missing file throws IOException.
 */
public final class Resources {

    public static InputStream open(String name) throws IOException {
        InputStream in = ResourceLoader.open(name);
        if (in == null) {
            throw new IOException(new StringBuffer().append("Нет файла ").append(name).toString());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            in.close();
        }
    }
}
