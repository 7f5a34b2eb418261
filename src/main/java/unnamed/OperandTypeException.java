package unnamed;

/**
 * An operator met operands of types it does not take.
 */
public class OperandTypeException extends ScriptException {

	public OperandTypeException(Object left, Object right) {
		super(new StringBuffer().append("Неверные типы операндов: ").append(Log.describe(left)).append(", ")
				.append(Log.describe(right)).toString());
	}
}
