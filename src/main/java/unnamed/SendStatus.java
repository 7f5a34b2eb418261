package unnamed;

/**
 * Knows whether the client is sending: for SHOW_TIME milliseconds after a frame went to the
 * server, unless the connection restarted. ClientMain paints the "sending" indicator meanwhile, in
 * the colours this service keeps; "backColor" and "foreColor" with a number set them, and the
 * label gets the colour in use.
 */
public final class SendStatus extends ValueHolder implements Handler {

    private static final int backEvent = EventType.register("backColor");
    private static final int foreEvent = EventType.register("foreColor");

    private static int backColor = 0x404040;
    private static int foreColor = 0xFFFFFF;

    private static final long SHOW_TIME = 500;

    private volatile long lastSent = -SHOW_TIME;

    public SendStatus(int id) {
        super(id);
    }

    public static int getBackColor() {
        return backColor;
    }

    public static int getForeColor() {
        return foreColor;
    }

    public final boolean isActive() {
        return System.currentTimeMillis() - lastSent < SHOW_TIME;
    }

    public final void sending(int kind) {
        lastSent = System.currentTimeMillis();
    }

    public final void restart() {
        lastSent = -SHOW_TIME;
    }

    public final void handleEvent(GameObject message) {
        if (message.y == backEvent) {
            if (message.payload instanceof IntHolder) {
                backColor = ((IntHolder) message.payload).value;
            }
            message.label = new IntHolder(backColor);
        } else if (message.y == foreEvent) {
            if (message.payload instanceof IntHolder) {
                foreColor = ((IntHolder) message.payload).value;
            }
            message.label = new IntHolder(foreColor);
        }
    }
}
