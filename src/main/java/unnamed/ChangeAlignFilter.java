/*
 * Wraps another element context and yields fonts that match the base context's font except for a
 * fixed alignment byte. createFont builds a new Dimensions from the base's font and overwrites its
 * align. The alignment is serialized after the superclass body, and equality and copying take both
 * the alignment and the base into account.
 */
package unnamed;

import java.io.IOException;

/**
 * Context that builds its font from the base context with the alignment replaced by its own.
 */
public final class ChangeAlignFilter extends ContextFilter {
	private byte align;

	/**
	 * Leaves align at zero until readBody supplies it.
	 */
	protected ChangeAlignFilter() {
	}

	public ChangeAlignFilter(byte align, ElementContext base) {
		this.base = base;
		this.align = align;
	}

	public ChangeAlignFilter(byte align) {
		this.base = Defaults.defaultContext;
		this.align = align;
	}

	/**
	 * The align byte follows the superclass body, so readBody and writeBody must keep this same
	 * order for data to round-trip.
	 */
	public final void readBody(DefinitionReader dr) throws IOException {
		super.readBody(dr);
		this.align = dr.readByte();
	}

	public final void writeBody(DataWriter w) throws IOException {
		super.writeBody(w);
		w.writeByte(this.align);
	}

	public final Dimensions createFont(Style style) {
		Dimensions font;
		(font = new Dimensions(this.base.createFont(style))).align = this.align;
		return font;
	}

	public final int hashCode() {
		return this.align & this.base.hashCode();
	}

	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (this.getClass() != obj.getClass()) {
			return false;
		} else {
			if (this.align != ((ChangeAlignFilter) obj).align) {
				return false;
			} else if (!super.equals(obj)) {
				return false;
			} else {
				return true;
			}
		}
	}

	public final String toString() {
		return new StringBuffer().append("F_ChangeAlign[iAlign=").append(this.align).append(" super=").append(super.toString()).append("]").toString();
	}

	/**
	 * Calls copy on the base rather than reusing the same base object.
	 */
	public final ElementContext copy() {
		return new ChangeAlignFilter(this.align, this.base.copy());
	}
}
