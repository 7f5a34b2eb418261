package unnamed;

/**
 * Content that says whether it is shown and whether it scrolls (pages inside a ResourceWidget).
 */
public interface Printable {
    boolean isVisible();

    boolean isScrollable();
}
