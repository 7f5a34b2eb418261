package unnamed;

/**
 * Base of the window parts that a page sends (windows, menus, bars, tabs): elements that the value
 * codec writes under their own type numbers rather than as plain elements.
 */
public abstract class WindowValue extends AbstractElement {

    public WindowValue() {
        super(Defaults.context);
    }
}
