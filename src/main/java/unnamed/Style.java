package unnamed;

/**
 * The look the screen draws with (CanvasRenderer.target): the shape of each state key and the
 * base font that contexts refine. StyleSheet keeps the styles by id.
 */
public abstract class Style implements Operand {

	/**
	 * The shape drawn for a state key (StateConstants), or null for none.
	 */
	public abstract ImageValue resolve(int key);

	/**
	 * A new copy of the base font, which the caller may change.
	 */
	public abstract Dimensions getFont();
}
