/*
 * A float Value that is read and written as one float. Equality and hash both use
 * Float.floatToIntBits, so equal values always hash alike, and 0.0 and -0.0 count as different
 * values.
 */
package unnamed;

import java.io.IOException;

public final class FloatValue extends Value {

	public float value;

	public final String toString() {
		return "" + value;
	}

	public FloatValue() {
		value = 0;
	}

	public FloatValue(float f) {
		value = f;
	}

	public final void readFrom(DefinitionReader reader) throws IOException {
		value = reader.readFloat();
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeFloat(value);
	}

	/**
	 * Compares the bits, so NaN equals NaN after a round trip.
	 */
	public final boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass()
				&& Float.floatToIntBits(value) == Float.floatToIntBits(((FloatValue) obj).value);
	}

	public final int hashCode() {
		return Float.floatToIntBits(value);
	}
}
