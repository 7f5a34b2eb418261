package unnamed;

/**
 * A list of values read by index, as a message's payload carries them (CharValue).
 */
public interface Payload extends Operand {
	int getInt(int index);

	String getString(int index);
}
