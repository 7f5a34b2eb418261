package unnamed;

/**
 * The two backgrounds of a tab bar, taken from the screen's style: TOP when the bar lies in the
 * top half of its area, BOTTOM when it lies in the bottom half.
 */
public final class Anchor {
    public static final StateConstants TOP = StateConstants.TAB_TOP;
    public static final StateConstants BOTTOM = StateConstants.TAB_BOTTOM;
}
