package unnamed;

/**
 * The client's logger. Every form builds an ErrorRecord and prints its report: level 1 for errors,
 * 2 for messages, 3 for warnings. The source is the reporting object or a String naming the
 * place.
 */
public final class Log {

	public final String toString() {
		return "CLASS{29}";
	}

	private static void report(byte level, Object source, Exception cause, String comment) {
		new ErrorRecord(level, source, cause, comment).printReport();
	}

	public static void log(Object source, String comment) {
		report((byte) 2, source, null, comment);
	}

	public static void log(Object source, Exception cause, String comment) {
		report((byte) 1, source, cause, comment);
	}

	public static void error(Object source, String comment) {
		report((byte) 1, source, null, comment);
	}

	public static void error(Object source, Exception cause) {
		report((byte) 1, source, cause, null);
	}

	public static void error(Object source, Exception cause, String comment) {
		report((byte) 1, source, cause, comment);
	}

	public static void errorIn(String place, String comment) {
		report((byte) 1, place, null, comment);
	}

	public static void warn(Object source, String comment) {
		report((byte) 3, source, null, comment);
	}

	public static void exception(Object source, Exception cause) {
		report((byte) 1, source, cause, null);
	}

	public static void exceptionAt(Object source, Exception cause, String place) {
		report((byte) 1, source, cause, place);
	}

	/**
	 * Class name and text of any object, for log comments. A toString that throws is reported by
	 * its exception's name instead.
	 */
	public static String describe(Object o) {
		if (o == null) {
			return "null";
		}
		return new StringBuffer().append(o.getClass().getName()).append("(").append(ErrorInfo.text(o)).append(")")
				.toString();
	}
}
