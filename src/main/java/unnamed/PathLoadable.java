package unnamed;

import java.io.IOException;

/**
 * A resource that loads itself from a bundled file, given the path without its leading '/'.
 */
public interface PathLoadable {
	void loadFrom(String path) throws IOException;
}
