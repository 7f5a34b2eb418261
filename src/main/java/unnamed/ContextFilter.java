package unnamed;

import java.io.IOException;

/**
 * A context that changes what its base context gives. A null base stands for the style's base
 * font.
 */
public abstract class ContextFilter extends ElementContext {

	public ElementContext base;

	public Dimensions createFont(Style style) {
		return ElementContext.resolve(base, style);
	}

	public void readBody(DefinitionReader reader) throws IOException {
		base = ElementContext.readContext(reader);
	}

	public void writeBody(DataWriter writer) throws IOException {
		ElementContext.writeContext(writer, base);
	}

	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ElementContext other = ((ContextFilter) obj).base;
		return base == null ? other == null : base.equals(other);
	}

	public int hashCode() {
		return base == null ? 0 : base.hashCode();
	}

	public String toString() {
		return new StringBuffer().append("base=").append(base).toString();
	}
}
