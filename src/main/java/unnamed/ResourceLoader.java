package unnamed;

import java.io.InputStream;

/**
 * Opens a file bundled with the client (a resource of its jar or class path). A name without a
 * leading '/' is taken from the root too. Returns null when there is no such file.
 */
public final class ResourceLoader {

    public static InputStream open(String name) {
        if (!name.startsWith("/")) {
            name = new StringBuffer().append("/").append(name).toString();
        }
        return ResourceLoader.class.getResourceAsStream(name);
    }
}
