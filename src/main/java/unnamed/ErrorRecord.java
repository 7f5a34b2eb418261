/*
 * Holds one logged error as an ErrorInfo together with the exception that caused it, and can
 * serialize its text fields and print a report to standard error. The serialized form carries only
 * the five strings and the level, so a record read back has a null exception and its report prints
 * no stack trace.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

public final class ErrorRecord implements Operand {
	private ErrorInfo data;

	private Exception exception;

	public final String toString() {
		return this.data.toString();
	}

	public ErrorRecord() {
	}

	/**
	 * The cause goes both into the ErrorInfo and into the exception field, and the field alone
	 * decides whether printReport prints a stack trace.
	 */
	public ErrorRecord(byte level, Object source, Exception cause, String message) {
		this.data = new ErrorInfo(this, level, source, cause, message);
		this.exception = cause;
	}

	/**
	 * Reads five strings and then the level byte, in the same order write uses; exception stays
	 * null.
	 */
	public final void read(DefinitionReader dr) throws IOException {
		this.data = new ErrorInfo(this);
		this.data.sourceName = dr.readString();
		this.data.sourceText = dr.readString();
		this.data.errorText = dr.readString();
		this.data.errorName = dr.readString();
		this.data.comment = dr.readString();
		this.data.level = dr.readByte();
	}

	public final void write(DataWriter w) throws IOException {
		w.writeString(this.data.sourceName);
		w.writeString(this.data.sourceText);
		w.writeString(this.data.errorText);
		w.writeString(this.data.errorName);
		w.writeString(this.data.comment);
		w.writeByte(this.data.level);
	}

	/**
	 * The header tag follows level: 1 prints ERR, 2 MSG, 3 WRN, and any other value ???. The date
	 * shown is the time of printing, not the time the error was recorded.
	 */
	public final void printReport() {
		switch (this.data.level) {
			case 1: {
				System.err.println("ERR--|------------------------------------------");
				break;
			}
			case 2: {
				System.err.println("MSG--|------------------------------------------");
				break;
			}
			case 3: {
				System.err.println("WRN--|------------------------------------------");
				break;
			}
			default: {
				System.err.println("???--|------------------------------------------");
				break;
			}
		}
		System.err.println(new StringBuffer().append("     | Date      >>> ").append(new Date()).toString());
		System.err.println(new StringBuffer().append("     | Object    >>> ").append(this.data.sourceName).append("   >>>   ").append(this.data.sourceText).toString());
		System.err.println(new StringBuffer().append("     | Exception >>> ").append(this.data.errorName).append("   >>>   ").append(this.data.errorText).toString());
		System.err.println(new StringBuffer().append("     | Comment   >>> ").append(this.data.comment).toString());
		if (this.exception != null) {
			System.out.print("     | ");
			this.exception.printStackTrace();
		}
	}
}
