package unnamed;

/**
 * A button's look: the primary shape (normal) and the secondary one (focused), set by
 * initDefaults when the button is made.
 */
public abstract class ButtonBase {

	protected static ImageValue defaultPrimary = StateConstants.NORMAL;

	protected static ImageValue defaultSecondary = StateConstants.FOCUSED;

	public ImageValue primary;

	public ImageValue secondary;

	public ButtonBase() {
		initDefaults();
	}

	protected abstract void initDefaults();
}
