package unnamed;

/**
 * The data of an ErrorRecord: who reported, what went wrong, and the comment.
 */
final class ErrorInfo {

	final ErrorRecord record;

	String sourceName;

	String sourceText;

	String errorName;

	String errorText;

	String comment;

	byte level;

	ErrorInfo(ErrorRecord record) {
		this.record = record;
	}

	/**
	 * A String source is taken as the name of the reporting place; any other source gives its class
	 * name and its text.
	 */
	ErrorInfo(ErrorRecord record, byte level, Object source, Exception cause, String comment) {
		this.record = record;
		this.level = level;
		if (source instanceof String) {
			this.sourceName = (String) source;
		} else if (source != null) {
			this.sourceName = source.getClass().getName();
			this.sourceText = text(source);
		}
		if (cause != null) {
			this.errorName = cause.getClass().getName();
			this.errorText = cause.getMessage();
		}
		this.comment = comment;
	}

	// toString of an object that may throw, as a record without data does
	static String text(Object o) {
		try {
			return o.toString();
		} catch (Exception e) {
			return e.getClass().getName();
		}
	}

	public final String toString() {
		return new StringBuffer().append(level).append(" ").append(sourceName).append(": ").append(errorName)
				.append(" ").append(errorText).append(" ").append(comment).toString();
	}
}
