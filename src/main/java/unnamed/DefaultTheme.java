/*
 * A button theme whose defaults copy defaultPrimary and defaultSecondary into primary and
 * secondary.
 */
package unnamed;

public final class DefaultTheme extends ButtonBase {
    public final String toString() {
        return "CLASS{20}";
    }

    public DefaultTheme() {
    }

    protected final void initDefaults() {
        primary = defaultPrimary;
        secondary = defaultSecondary;
    }
}
