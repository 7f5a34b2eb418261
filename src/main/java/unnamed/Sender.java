package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client's side of the game protocol over the NetworkManager's connection. On each new
 * connection the client sends its stream version as one byte; the server answers with the version
 * to use (1 to VERSION), or 0 when it refuses the client. After that both sides send frames: a
 * kind byte, an int length and that many bytes. Every frame the client sends starts with the
 * definitions (DataWriter.writeDefinitions); the frames that come in are offered to the handlers
 * in the order given.
 */
public final class Sender {

    /** The stream version this client writes and reads. */
    public static final byte VERSION = 28;

    /** Frame kinds. MESSAGE: a GameObject (both ways). */
    public static final int MESSAGE = 1;

    /** A file the server sends in answer to LOAD_FILE (see DataReceiver). */
    public static final int FILE = 2;

    /** A text the client sends (MSG_SEND_TEXT). */
    public static final int TEXT = 3;

    /** A value the client sends (MSG_SEND_PAYLOAD). */
    public static final int VALUE = 4;

    final NetworkManager network;

    final Handler[] handlers;

    /** Prints every frame that goes out or comes in. */
    private final boolean verbose;

    private byte version = VERSION;

    private volatile boolean started;

    private volatile boolean refused;

    public final String toString() {
        return "Sender";
    }

    public Sender(NetworkManager network, Handler[] handlers, boolean verbose) {
        this.network = network;
        this.handlers = handlers;
        this.verbose = verbose;
    }

    /**
     * The stream version of the connection: VERSION until a server gives another.
     */
    public final byte getVersion() {
        return version;
    }

    /**
     * False once a server has refused this client's version; nothing connects after that.
     */
    public final boolean canConnect() {
        return !refused;
    }

    /**
     * True from the server's acceptance of the version until the connection ends.
     */
    public final boolean isStarted() {
        return started;
    }

    /**
     * The connection has ended: the next one starts over with the version exchange.
     */
    public final void disconnect() {
        started = false;
        restartHandlers();
    }

    private void restartHandlers() {
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null) {
                handlers[i].restart();
            }
        }
    }

    /**
     * The version exchange on a fresh connection. Returns false when the server refuses.
     */
    final boolean open(DataInputStream in, DataOutputStream out) throws IOException {
        out.writeByte(VERSION);
        out.flush();
        int answer = in.readByte();
        if (answer <= 0 || answer > VERSION) {
            refused = true;
            Log.warn(this, new StringBuffer().append("Сервер отклонил версию клиента ").append(VERSION).toString());
            return false;
        }
        version = (byte) answer;
        started = true;
        restartHandlers();
        if (verbose) {
            System.out.println(new StringBuffer().append("Соединение, версия ").append(version).toString());
        }
        return true;
    }

    /**
     * One frame from the server, offered to each handler in turn.
     */
    final void received(int kind, byte[] body) throws IOException {
        if (verbose) {
            System.out.println(new StringBuffer().append("<- ").append(kind).append(" [").append(body.length).append("]").toString());
        }
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null && handlers[i].receive(kind, body)) {
                return;
            }
        }
        Log.warn(this, new StringBuffer().append("Неизвестный кадр ").append(kind).toString());
    }

    public final void send(GameObject message) {
        DataWriter body = new DataWriter(version);
        try {
            message.write(body);
        } catch (IOException e) {
            Log.error(this, e, message.toString());
            return;
        }
        sendBody(MESSAGE, body, message);
    }

    public final void sendText(String text) {
        DataWriter body = new DataWriter(version);
        try {
            body.writeString(text);
        } catch (IOException e) {
            Log.error(this, e, text);
            return;
        }
        sendBody(TEXT, body, text);
    }

    public final void sendValue(Operand value) {
        DataWriter body = new DataWriter(version);
        try {
            ValueCodec.writeValue(body, value);
        } catch (IOException e) {
            Log.error(this, e, Log.describe(value));
            return;
        }
        sendBody(VALUE, body, value);
    }

    /**
     * Without an accepted connection the frame is dropped and logged.
     */
    private void sendBody(int kind, DataWriter body, Object what) {
        if (!started) {
            Log.warn(this, new StringBuffer().append("Нет соединения, не отправлено: ").append(what).toString());
            return;
        }
        try {
            DataWriter frame = new DataWriter(version);
            frame.writeDefinitions(body);
            for (int i = 0; i < handlers.length; i++) {
                if (handlers[i] != null) {
                    handlers[i].sending(kind);
                }
            }
            if (verbose) {
                System.out.println(new StringBuffer().append("-> ").append(what).toString());
            }
            network.write(kind, frame.toByteArray());
        } catch (IOException e) {
            Log.error(this, e, new StringBuffer().append("Ошибка отправки: ").append(what).toString());
        }
    }
}
