package unnamed;

/**
 * Base of the plain values (numbers, flags, texts).
 */
public abstract class Value implements Operand {
}
