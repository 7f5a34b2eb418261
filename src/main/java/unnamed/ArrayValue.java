package unnamed;

import java.io.IOException;

/**
 * A command: the event it posts (x the target, y the message, payload) and the channel it goes
 * on. Channel 'g' posts to GameObject.baseLayer (the client), 's' to the server through
 * GameObject.serverLayer. Applying it posts a fresh event and gives back that event's label.
 */
public final class ArrayValue extends GameObject implements Frame, FunctionPayload {

	public char channel;

	public ArrayValue() {
	}

	public ArrayValue(char channel, int target, int code, Object payload) {
		super(target, code, payload);
		this.channel = channel;
	}

	public final String toString() {
		return new StringBuffer().append(channel).append(".").append(super.toString()).toString();
	}

	public final void apply(GameObject event) {
		GameObject message = new GameObject(x, y, payload);
		Layoutable receiver;
		if (channel == 'g') {
			receiver = GameObject.baseLayer;
		} else if (channel == 's') {
			receiver = GameObject.serverLayer;
		} else {
			Log.warn(this, "Неизвестный канал: " + channel);
			return;
		}
		if (receiver == null) {
			Log.warn(this, "Нет получателя для канала: " + channel);
			return;
		}
		receiver.handleEvent(message);
		event.label = message.label;
	}

	public final void handleEvent(GameObject event) {
		apply(event);
	}

	/** A MSG_CALL carrying this command posts it. */
	public final void invoke(FunctionPayload payload) {
		apply(new GameObject());
	}

	public final void read(DefinitionReader dr) throws IOException {
		channel = dr.readChar();
		super.read(dr);
	}

	public final void write(DataWriter w) throws IOException {
		w.writeChar(channel);
		super.write(w);
	}

	public final boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ArrayValue other = (ArrayValue) obj;
		return channel == other.channel && x == other.x && y == other.y
				&& (payload == null ? other.payload == null : payload.equals(other.payload));
	}

	public final int hashCode() {
		return channel + 31 * x + 961 * y;
	}
}
