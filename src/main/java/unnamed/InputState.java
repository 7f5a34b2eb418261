package unnamed;

/**
 * The input of one frame as the host gathered it, and the surface the frame paints on (data).
 * x, y is the last pointer position; the points are set only in the frame where that pointer event
 * happened. keyCodes holds keyCount codes: 0 to 9 for the digit keys, 10 for '*', 11 for '#'.
 */
public final class InputState {

    public Canvas data;

    public int x;

    public int y;

    public int dx;

    public int dy;

    public int[] keyCodes = new int[16];

    public int keyCount;

    /** The select (fire) key was pressed. */
    public boolean keyClick;

    /** The pointer was pressed and released without moving away. */
    public boolean pointerClick;

    public boolean softKeyLeft;

    public boolean softKeyRight;

    public Offset pressPoint;

    public Offset dragPoint;

    public Offset releasePoint;

    /**
     * Keys past the array's size are dropped.
     */
    final void addKey(int code) {
        if (keyCount < keyCodes.length) {
            keyCodes[keyCount++] = code;
        }
    }
}
