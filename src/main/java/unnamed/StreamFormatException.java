package unnamed;

import java.io.IOException;

/**
 * A value that the stream's version cannot hold.
 */
public class StreamFormatException extends IOException {

	public StreamFormatException(String message) {
		super(message);
	}
}
