package unnamed;

/**
 * Captures the view's screen size when built and writes it back when run.
 */
public final class ScreenRestorer implements Runnable {

    private int savedWidth;
    private int savedHeight;
    private final GameObject message;

    public ScreenRestorer(GameObject message) {
        this.message = message;
        try {
            // If view is null, as it is while ClientMain.handle processes the message, the
            // exception is printed, both sizes stay 0 and an IntHolder keeps its own width.
            this.savedWidth = message.view.screenWidth;
            this.savedHeight = message.view.screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
            if (message.payload instanceof IntHolder) {
                this.savedWidth = ((IntHolder) message.payload).value;
            }
        }
        if (message.y == Constants.MSG_ALIGNMENT) {
            if (message.payload instanceof IntHolder) {
                // A mismatch is only logged. run later overwrites the IntHolder value with the saved
                // width anyway.
                if (this.savedWidth != ((IntHolder) message.payload).value) {
                    Log.log(this,
                                           "\u043E\u0448\u0438\u0431\u043A\u0430 \u0432 xcP.SetRestrictions() \u043F\u0440\u0438 ALIGNMENT \u0437\u043D\u0430\u0447\u0435\u043D\u0438\u044F \u043D\u0435 \u0441\u043E\u0432\u043F\u0430\u043B\u0438 cEB.iW=" +
                                           this.savedWidth + "  cParametres=" + ((
                            IntHolder) message.payload).value);
                }
            }
        }
    }

    public final void run() {
        try {
            this.message.view.screenWidth = this.savedWidth;
            this.message.view.screenHeight = this.savedHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.message.y == Constants.MSG_ALIGNMENT) {
            if (this.message.payload instanceof IntHolder) {
                ((IntHolder) this.message.payload).value = this.savedWidth;
            }
        }
    }
}
