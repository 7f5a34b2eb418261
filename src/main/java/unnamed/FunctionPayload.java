package unnamed;

/**
 * A payload that runs itself when a MSG_CALL message carries it.
 */
public interface FunctionPayload {

	void invoke(FunctionPayload payload);
}
