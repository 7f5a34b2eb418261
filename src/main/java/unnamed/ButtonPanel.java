package unnamed;

import javax.microedition.lcdui.Display;

/**
 * The phone's own feedback for the server: "vibrate" and "light" run the vibrator or flash the
 * backlight for the given number of milliseconds. The label tells whether the phone can.
 */
public final class ButtonPanel extends ValueHolder {

    private static final int vibrateEvent = EventType.register("vibrate");
    private static final int lightEvent = EventType.register("light");

    public ButtonPanel(int id) {
        super(id);
    }

    public final void handleEvent(GameObject message) {
        int duration = message.payload instanceof IntHolder ? ((IntHolder) message.payload).value : 500;
        try {
            Display display = Display.getDisplay(GameHost.instance);
            if (message.y == vibrateEvent) {
                message.label = new BoolValue(display.vibrate(duration));
            } else if (message.y == lightEvent) {
                message.label = new BoolValue(display.flashBacklight(duration));
            } else {
                Log.log(this, "\u041D\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043D\u043E\u0435 \u0441\u043E\u043E\u0431\u0449\u0435\u043D\u0438\u0435.");
            }
        } catch (Exception e) {
            Log.log(this, e, "\u041E\u0448\u0438\u0431\u043A\u0430 \u0432\u0438\u0431\u0440\u0430\u0446\u0438\u0438");
        }
    }
}
