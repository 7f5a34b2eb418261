package unnamed;

import java.io.IOException;

/**
 * The context of an element: resolved through the screen's Style it gives the Dimensions (font,
 * colours, alignment, insets) the element is measured and drawn with. The kinds are WrapperContext
 * (the style's base font, or the context it wraps), ChangeAlignFilter, TextColor and ScriptLink.
 * Stored as a kind byte and the body: readContext is the factory that reads both, writeTo (and
 * write) writes both, readBody/writeBody are the body alone. A null context is kind 0.
 */
public abstract class ElementContext implements Operand {

	public static final byte CHANGE_ALIGN = 1;

	public static final byte TEXT_COLOR = 2;

	public static final byte WRAPPER = 3;

	public static final byte SCRIPT_LINK = 4;

	/**
	 * A new Dimensions, which the caller may change.
	 */
	public abstract Dimensions createFont(Style style);

	public abstract ElementContext copy();

	public static ElementContext readContext(DefinitionReader reader) throws IOException {
		byte kind = reader.readByte();
		ElementContext context;
		switch (kind) {
			case 0:
				return null;
			case CHANGE_ALIGN:
				context = new ChangeAlignFilter();
				break;
			case TEXT_COLOR:
				context = new TextColor();
				break;
			case WRAPPER:
				context = new WrapperContext();
				break;
			case SCRIPT_LINK:
				context = new ScriptLink();
				break;
			default:
				throw new ScriptException(new StringBuffer().append("ElementContext kind=").append(kind).toString());
		}
		context.readBody(reader);
		return context;
	}

	public static void writeContext(DataWriter writer, ElementContext context) throws IOException {
		if (context == null) {
			writer.writeByte(0);
		} else {
			context.writeTo(writer);
		}
	}

	public void writeTo(DataWriter writer) throws IOException {
		byte kind;
		if (this instanceof ChangeAlignFilter) {
			kind = CHANGE_ALIGN;
		} else if (this instanceof TextColor) {
			kind = TEXT_COLOR;
		} else if (this instanceof WrapperContext) {
			kind = WRAPPER;
		} else {
			kind = SCRIPT_LINK;
		}
		writer.writeByte(kind);
		writeBody(writer);
	}

	/**
	 * The body alone; the kind byte is read by readContext.
	 */
	public void readFrom(DefinitionReader reader) throws IOException {
		readBody(reader);
	}

	public void readBody(DefinitionReader reader) throws IOException {
	}

	public void writeBody(DataWriter writer) throws IOException {
	}

	/**
	 * The Dimensions of a context that may be null: a null context takes the style's base font,
	 * and a null style the built-in one.
	 */
	public static Dimensions resolve(ElementContext context, Style style) {
		if (context != null) {
			return context.createFont(style);
		}
		return style != null ? style.getFont() : new Dimensions();
	}
}
