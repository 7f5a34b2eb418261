package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays sounds for the server: "play" with a text plays that bundled file (".mid" as MIDI,
 * anything else as WAV), with a number plays that MIDI note for a fifth of a second.
 */
public final class SoundPanel extends ValueHolder {

    private static final int playEvent = EventType.register("play");

    public SoundPanel(int id) {
        super(id);
    }

    public final void handleEvent(GameObject message) {
        if (message.y != playEvent) {
            Log.log(this, "\u041D\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043D\u043E\u0435 \u0441\u043E\u043E\u0431\u0449\u0435\u043D\u0438\u0435.");
            return;
        }
        try {
            if (message.payload instanceof IntHolder) {
                Manager.playTone(((IntHolder) message.payload).value, 200, 100);
            } else if (message.payload instanceof TextPayload) {
                String name = ((TextPayload) message.payload).text;
                InputStream in = ResourceLoader.open(name);
                Player player = Manager.createPlayer(in, name.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
                player.start();
            }
        } catch (Exception e) {
            Log.log(this, e, "\u041E\u0448\u0438\u0431\u043A\u0430 \u0437\u0432\u0443\u043A\u0430");
        }
    }
}
