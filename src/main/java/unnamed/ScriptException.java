package unnamed;

/**
 * A script or stream content that cannot be run or read, such as an unknown value tag.
 */
public class ScriptException extends RuntimeException {

	public ScriptException(String message) {
		super(message);
	}
}
