package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Test support: starts MicroEmulator once per run (headless, record stores in memory, the sms://
 * stand-in registered as the README starts it) with a MIDlet that does nothing, so that lcdui
 * images, record stores and file roots work; and builds a client the way GameHost does, whose
 * frames a test drives itself.
 */
public final class Emulator {

    public static final class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--impl", "stubs.SmsConnection", "--appclassloader", "system",
                Idle.class.getName() });
    }

    /**
     * A client on a 176 by 220 screen that has had its surface, as GameHost's first frame gives it.
     */
    public static ClientMain client() {
        start();
        if (GameHost.screen == null) {
            GameHost.screen = new GameHost.Screen();
        }
        ClientMain main = new ClientMain(null);
        main.onScreenChanged(new Canvas(176, 220));
        return main;
    }

    /**
     * An empty frame of input painting on the client's surface.
     */
    public static InputState frame(ClientMain main) {
        InputState state = new InputState();
        state.data = main.screenInfo;
        return state;
    }
}
