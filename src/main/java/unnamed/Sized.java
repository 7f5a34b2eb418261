package unnamed;

/**
 * Content that gives its size to the ResourceWidget showing it.
 */
public interface Sized {
    int getWidth();

    int getHeight();
}
