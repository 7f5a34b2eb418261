package unnamed;

/**
 * The running line's clock: milliseconds since the last reset.
 */
public final class Random {
    private long start = System.currentTimeMillis();

    public final void reset() {
        start = System.currentTimeMillis();
    }

    public final int elapsed() {
        return (int) (System.currentTimeMillis() - start);
    }
}
