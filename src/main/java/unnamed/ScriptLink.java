package unnamed;

import java.io.IOException;

/**
 * A link in styled text ("{command;}" ... "{;}"): its base context, underlined and in the link
 * colour, and the handler table that activating the link runs (HandlerTable answers ACTIVATE by
 * posting its command).
 */
public final class ScriptLink extends ContextFilter {

	public static final int LINK_COLOR = 255;

	public String name;

	public HandlerTable handler;

	ScriptLink() {
	}

	public ScriptLink(ElementContext base, String name, HandlerTable handler) {
		this.base = base;
		this.name = name;
		this.handler = handler;
	}

	public final Dimensions createFont(Style style) {
		Dimensions d = super.createFont(style);
		d.underline = 1;
		d.color = LINK_COLOR;
		return d;
	}

	/**
	 * Runs the link: the handler table gets an ACTIVATE event in the view of the given event.
	 */
	public final void activate(GameObject event) {
		GameObject act = new GameObject(event, EventType.ANY, EventType.ACTIVATE, null);
		act.view = event.view;
		handler.handleEvent(act);
	}

	public final ElementContext copy() {
		return new ScriptLink(base == null ? null : base.copy(), name, handler);
	}

	public final void readBody(DefinitionReader reader) throws IOException {
		super.readBody(reader);
		name = reader.readString();
		handler = new HandlerTable();
		handler.read(reader);
	}

	public final void writeBody(DataWriter writer) throws IOException {
		super.writeBody(writer);
		writer.writeString(name);
		handler.write(writer);
	}

	public final boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		ScriptLink l = (ScriptLink) obj;
		return name == null ? l.name == null : name.equals(l.name);
	}

	public final int hashCode() {
		return (name == null ? 0 : name.hashCode()) ^ super.hashCode();
	}

	public final String toString() {
		return new StringBuffer().append("F_Link[").append(name).append(" ").append(super.toString()).append("]").toString();
	}
}
