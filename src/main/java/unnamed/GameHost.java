package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that MicroEmulator starts. It builds the client, gives it the drawing surface
 * (onScreenChanged) and runs the frame loop on its Screen: each frame the input gathered since the
 * last one goes to processFrame on a cleared buffer, and the painted buffer is shown. Its static members are what
 * the other classes read of the host.
 */
public final class GameHost extends MIDlet {

    /** The screen the client is shown on. */
    public static Screen screen;

    /** The screen currently shown: the same as screen while the client runs. */
    public static Screen current;

    /** The running MIDlet, for Display.getDisplay. */
    public static GameHost instance;

    /** Set by reportError: the client could not start, and frames stop. */
    private static boolean failed;

    private ClientListener client;

    public final String toString() {
        return "GameHost";
    }

    public GameHost() {
        instance = this;
    }

    protected final void startApp() {
        if (screen == null) {
            failed = false;
            screen = new Screen();
            current = screen;
            Display.getDisplay(this).setCurrent(screen);
            client = new ClientMain(this);
            screen.start(client);
        } else if (!failed) {
            Display.getDisplay(this).setCurrent(screen);
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        if (screen != null) {
            screen.running = false;
        }
        if (client != null) {
            client.onStop();
        }
        screen = null;
        current = null;
    }

    /**
     * The memory the host's runtime holds, in bytes.
     */
    public static long getMemorySize() {
        return Runtime.getRuntime().totalMemory();
    }

    public static boolean isTouchScreen() {
        return screen != null && screen.hasPointerEvents();
    }

    /**
     * An error that keeps the client from running: it is printed and shown, and frames stop.
     */
    public static void reportError(Throwable t) {
        t.printStackTrace();
        failed = true;
        if (instance != null) {
            Alert alert = new Alert("\u041E\u0448\u0438\u0431\u043A\u0430", t.toString(), null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(instance).setCurrent(alert);
        }
    }

    /**
     * The lcdui canvas: gathers keys and pointer into the next frame's InputState, runs the frames
     * and shows the client's buffer. width and height are its size.
     */
    public static final class Screen extends javax.microedition.lcdui.Canvas implements Runnable {

        private static final int FRAME_TIME = 40;

        /** A release this close to the press (in pixels, both ways) is a click. */
        private static final int CLICK_DISTANCE = 8;

        private static final int SOFT_LEFT = -6;

        private static final int SOFT_RIGHT = -7;

        public int width;

        public int height;

        volatile boolean running;

        private ClientListener client;

        private volatile Canvas surface;

        private InputState input = new InputState();

        private int lastX;

        private int lastY;

        private int pressX;

        private int pressY;

        private boolean dragged;

        Screen() {
            setFullScreenMode(true);
            width = getWidth();
            height = getHeight();
        }

        final void start(ClientListener client) {
            this.client = client;
            running = true;
            new Thread(this).start();
        }

        /**
         * The frame loop. A new surface is made and handed over whenever the size changed.
         */
        public final void run() {
            while (running && !failed) {
                long frameStart = System.currentTimeMillis();
                try {
                    if (surface == null || surface.getWidth() != width || surface.getHeight() != height) {
                        surface = new Canvas(width, height);
                        client.onScreenChanged(surface);
                    }
                    InputState frame;
                    synchronized (this) {
                        frame = input;
                        input = new InputState();
                        frame.x = lastX;
                        frame.y = lastY;
                    }
                    frame.data = surface;
                    clear();
                    client.processFrame(frame);
                } catch (Exception e) {
                    client.handleError(e);
                }
                repaint();
                serviceRepaints();
                long rest = FRAME_TIME - (System.currentTimeMillis() - frameStart);
                try {
                    Thread.sleep(rest > 5 ? rest : 5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /**
         * Each frame is painted on a white buffer.
         */
        private void clear() {
            Graphics g = surface.getFrontImage().getGraphics();
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, surface.getWidth(), surface.getHeight());
        }

        protected final void paint(Graphics g) {
            if (surface != null) {
                g.drawImage(surface.getFrontImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        protected final void sizeChanged(int w, int h) {
            width = w;
            height = h;
        }

        protected final synchronized void keyPressed(int keyCode) {
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                input.addKey(keyCode - KEY_NUM0);
            } else if (keyCode == KEY_STAR) {
                input.addKey(10);
            } else if (keyCode == KEY_POUND) {
                input.addKey(11);
            } else if (keyCode == SOFT_LEFT) {
                input.softKeyLeft = true;
            } else if (keyCode == SOFT_RIGHT) {
                input.softKeyRight = true;
            } else if (action(keyCode) == FIRE) {
                input.keyClick = true;
            } else {
                move(keyCode);
            }
        }

        /**
         * A held arrow moves again.
         */
        protected final synchronized void keyRepeated(int keyCode) {
            if (keyCode < KEY_POUND || keyCode > KEY_NUM9) {
                move(keyCode);
            }
        }

        /**
         * The game action of a key, 0 for a key the device does not know.
         */
        private int action(int keyCode) {
            try {
                return getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }

        private void move(int keyCode) {
            int action = action(keyCode);
            if (action == LEFT) {
                input.dx--;
            } else if (action == RIGHT) {
                input.dx++;
            } else if (action == UP) {
                input.dy--;
            } else if (action == DOWN) {
                input.dy++;
            }
        }

        protected final synchronized void pointerPressed(int x, int y) {
            lastX = pressX = x;
            lastY = pressY = y;
            dragged = false;
            input.pressPoint = new Offset(x, y, 0, 0);
        }

        protected final synchronized void pointerDragged(int x, int y) {
            lastX = x;
            lastY = y;
            if (Math.abs(x - pressX) > CLICK_DISTANCE || Math.abs(y - pressY) > CLICK_DISTANCE) {
                dragged = true;
            }
            input.dragPoint = new Offset(x, y, 0, 0);
        }

        protected final synchronized void pointerReleased(int x, int y) {
            lastX = x;
            lastY = y;
            input.releasePoint = new Offset(x, y, 0, 0);
            if (!dragged && Math.abs(x - pressX) <= CLICK_DISTANCE && Math.abs(y - pressY) <= CLICK_DISTANCE) {
                input.pointerClick = true;
            }
        }
    }
}
