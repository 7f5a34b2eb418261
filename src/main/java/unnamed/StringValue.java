/*
 * Holds one string as a value that DefinitionReader reads in and DataWriter writes out, and
 * compares and hashes by the string's content.
 */
package unnamed;

import java.io.IOException;

/**
 * A value holding one string, written as DataWriter.writeString writes it.
 */
public final class StringValue extends Value {

	public String value;

	public final String toString() {
		return value == null ? "" : value;
	}

	public StringValue() {
	}

	public StringValue(String s) {
		value = s;
	}

	public final void readFrom(DefinitionReader reader) throws IOException {
		value = reader.readString();
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeString(value);
	}

	public final boolean equals(Object obj) {
		// Only an object of exactly this class can match, and two null strings count as equal;
		// hashCode gives 0 for null so that it agrees.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		String other = ((StringValue) obj).value;
		return value == null ? other == null : value.equals(other);
	}

	public final int hashCode() {
		return value != null ? value.hashCode() : 0;
	}
}
