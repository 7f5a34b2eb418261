package unnamed;

/**
 * A script node: applied to an event, it leaves its result in the event's label. The files name
 * the one method apply, execute (operators) or handleEvent (ObjectRef, HandlerTable); an
 * implementer writes one and the others reach it.
 */
public interface Frame extends Operand, Layoutable {

	default void apply(GameObject event) {
		handleEvent(event);
	}

	default void handleEvent(GameObject event) {
		apply(event);
	}

	default void execute(GameObject event) {
		apply(event);
	}
}
