package unnamed;

import java.io.IOException;

/**
 * The outer context of a text: it gives what its wrapped context gives, or the style's base font
 * when nothing is wrapped. RichTextComponent puts links inside it (wrapped), so a wrapper stays
 * the outermost context; the defaults are empty wrappers.
 */
public final class WrapperContext extends ElementContext {

	public ElementContext wrapped;

	public WrapperContext() {
	}

	public WrapperContext(ElementContext wrapped) {
		this.wrapped = wrapped;
	}

	public final Dimensions createFont(Style style) {
		return ElementContext.resolve(wrapped, style);
	}

	/**
	 * A new wrapper around the same wrapped context.
	 */
	public final ElementContext copy() {
		return new WrapperContext(wrapped);
	}

	public final void readBody(DefinitionReader reader) throws IOException {
		wrapped = ElementContext.readContext(reader);
	}

	public final void writeBody(DataWriter writer) throws IOException {
		ElementContext.writeContext(writer, wrapped);
	}

	public final boolean equals(Object obj) {
		if (!(obj instanceof WrapperContext)) {
			return false;
		}
		ElementContext other = ((WrapperContext) obj).wrapped;
		return wrapped == null ? other == null : wrapped.equals(other);
	}

	public final int hashCode() {
		return wrapped == null ? 3 : wrapped.hashCode() ^ 3;
	}

	public final String toString() {
		return new StringBuffer().append("F_Wrapper[").append(wrapped).append("]").toString();
	}
}
