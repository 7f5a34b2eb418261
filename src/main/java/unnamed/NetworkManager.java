package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the game server over the host's socket:// connection. The prefix 's' takes
 * the address from args: {host, port} or {"host:port"}. connect starts one attempt on its own
 * thread, which then reads the server's frames for the Sender until the connection ends.
 */
public final class NetworkManager {

    private static final int IDLE = 0;

    private static final int CONNECTING = 1;

    private static final int READY = 2;

    private static final int FAILED = 3;

    private static final int STOPPED = 4;

    /**
     * How long an attempt counts as only starting (status screen 0) before it counts as still
     * connecting (status screen 2).
     */
    private static final long START_TIME = 1500L;

    /** Told when a connection ends (onReset). */
    public ClientListener owner;

    /** The protocol that reads and writes the frames; set by Connector2. */
    Sender protocol;

    private final String url;

    private int state = IDLE;

    /** Counts the attempts; a thread acts only while its own attempt is the current one. */
    private int attempt;

    private long attemptStart;

    private StreamConnection connection;

    private DataOutputStream output;

    public final String toString() {
        return new StringBuffer().append("NetworkManager(").append(url).append(")").toString();
    }

    public NetworkManager(char prefix, String[] args) {
        String address = null;
        if (args != null && args.length > 0) {
            address = args[0].trim();
            if (args.length > 1) {
                address = new StringBuffer().append(address).append(":").append(args[1].trim()).toString();
            }
        }
        if (prefix == 's' && address != null) {
            url = new StringBuffer().append("socket://").append(address).toString();
        } else {
            url = null;
            Log.error(this, new StringBuffer().append("Неверный conect.conf: ").append(prefix).toString());
        }
    }

    /**
     * Starts an attempt unless one is running, the connection is up, or the network is stopped.
     */
    public final synchronized void connect() {
        if (state != IDLE) {
            return;
        }
        state = CONNECTING;
        attemptStart = System.currentTimeMillis();
        final int number = ++attempt;
        new Thread(new Runnable() {
            public void run() {
                attempt(number);
            }
        }).start();
    }

    /**
     * True when the last attempt failed or the connection was lost, and when an attempt has run
     * longer than START_TIME.
     */
    public final synchronized boolean isStalled() {
        return state == FAILED
            || state == CONNECTING && System.currentTimeMillis() - attemptStart > START_TIME;
    }

    /**
     * True while the connection is open.
     */
    public final synchronized boolean isReady() {
        return state == READY;
    }

    /**
     * Drops the connection or the failed attempt; the next connect starts afresh.
     */
    public final void reset() {
        synchronized (this) {
            if (state == STOPPED) {
                return;
            }
            close();
            state = IDLE;
            attempt++;
        }
        if (owner != null) {
            owner.onReset();
        }
    }

    /**
     * Closes the connection for good.
     */
    public final synchronized void stop() {
        close();
        state = STOPPED;
        attempt++;
    }

    /**
     * Sends a text (MSG_SEND_TEXT).
     */
    public final void send(String text) {
        protocol.sendText(text);
    }

    /**
     * Sends a value (a Payload of MSG_SEND_PAYLOAD).
     */
    public final void send(Operand payload) {
        protocol.sendValue(payload);
    }

    /**
     * Writes one frame. A failed write closes the connection and is rethrown.
     */
    final void write(int kind, byte[] body) throws IOException {
        DataOutputStream out;
        synchronized (this) {
            out = output;
        }
        if (out == null) {
            throw new IOException("Нет соединения");
        }
        try {
            synchronized (out) {
                out.writeByte(kind);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        } catch (IOException e) {
            synchronized (this) {
                if (output == out) {
                    close();
                }
            }
            throw e;
        }
    }

    private void close() {
        StreamConnection c = connection;
        connection = null;
        output = null;
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.warn(this, e.toString());
            }
        }
    }

    /**
     * One attempt: open, exchange versions, then read frames until the connection ends.
     */
    private void attempt(int number) {
        StreamConnection c = null;
        try {
            if (url == null) {
                throw new IOException("Нет адреса сервера");
            }
            c = (StreamConnection) Connector.open(url);
            DataInputStream in = c.openDataInputStream();
            DataOutputStream out = c.openDataOutputStream();
            synchronized (this) {
                if (attempt != number) {
                    return;
                }
                connection = c;
                output = out;
                state = READY;
            }
            if (!protocol.open(in, out)) {
                synchronized (this) {
                    if (attempt == number) {
                        stop();
                    }
                }
                return;
            }
            while (true) {
                int kind = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                try {
                    protocol.received(kind, body);
                } catch (Exception e) {
                    Log.error(this, e, new StringBuffer().append("Ошибка приёма, кадр ").append(kind).toString());
                }
            }
        } catch (Exception e) {
            boolean lost;
            synchronized (this) {
                // Only the current attempt's end counts; after reset or stop the state is already set.
                lost = attempt == number;
                if (lost) {
                    close();
                    state = FAILED;
                }
            }
            if (lost) {
                Log.warn(this, new StringBuffer().append("Соединение: ").append(e.toString()).toString());
                if (owner != null) {
                    owner.onReset();
                }
            }
        } finally {
            // a connection that this attempt opened but does not hold (any more) is closed
            synchronized (this) {
                if (c != null && c != connection) {
                    try {
                        c.close();
                    } catch (IOException e) {
                        Log.warn(this, e.toString());
                    }
                }
            }
        }
    }
}
