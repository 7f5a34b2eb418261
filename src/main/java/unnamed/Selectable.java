package unnamed;

/**
 * Marks a page whose content can be navigated and selected.
 */
public interface Selectable {
}
