package unnamed;

/**
 * One tab of a PanelSwitcher: the widget shown in the bar and the handler table that the tab's
 * messages and its activation go to.
 */
public final class TabEntry {
    public ResourceWidget widget;
    public Layoutable handlers;
}
