/*
 * A serializable value wrapping one string that may be null. toString and getText both present
 * null as an empty string, while equals and hashCode distinguish null from any string, so an empty
 * text and a null text print the same but are unequal.
 */
package unnamed;

import java.io.IOException;

public final class TextPayload extends Value {
	public String text;

	public final String toString() {
		if (this.text == null) {
			return "";
		}
		return new StringBuffer().append("").append(this.text).toString();
	}

	public final String getText() {
		return this.text != null ? this.text : "";
	}

	public TextPayload() {
	}

	public TextPayload(String text) {
		this.text = text;
	}

	public final void read(DefinitionReader dr) throws IOException {
		this.text = dr.readString();
	}

	public final void write(DataWriter w) throws IOException {
		w.writeString(this.text);
	}

	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (this.getClass() != obj.getClass()) {
			return false;
		} else {
			TextPayload value = (TextPayload) obj;
			return this.text == null ? value.text == null : this.text.equals(value.text);
		}
	}

	public final int hashCode() {
		return this.text != null ? this.text.hashCode() : 0;
	}
}
