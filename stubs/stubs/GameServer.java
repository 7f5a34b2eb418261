/*
 * Stand-in game server, for running and testing the client without the real one (which is not
 * part of the project). Not part of the client. It listens on 127.0.0.1, takes each client's
 * connection and version (or refuses the version when started with --refuse), prints every frame
 * the client sends in readable form, answers the client's LOAD_FILE requests from a folder, and,
 * when a client sends START, sends it the messages listed in a text file. It reads and writes with
 * the client's own codec (GameObject, DataWriter, DefinitionReader, ValueCodec) and the frames of
 * unnamed.Sender.
 *
 *   java stubs.GameServer [--port 7777] [--files DIR] [--refuse] [MESSAGES.txt]
 *
 * Each line of the messages file is one message: MASTER CONTENT KIND [VALUE]. MASTER and CONTENT
 * are event names (as EventType.register gives their ids) or numbers. KIND and VALUE:
 *   none            no value
 *   int 42          an integer
 *   text Hello      a text (the rest of the line)
 *   texts a|b       a list of texts, split at '|'
 *   page Hello {!Style/logo.png}{s.inu.infost(1);}link{;}
 *                   a page holding the styled text (the rest of the line)
 *   file PATH       a value file, sent as it is with its fonts and backgrounds. The client's classes
 *                   write one: ValueCodec.writeValue(body, value) into body = new DataWriter(Sender.VERSION),
 *                   then new DataWriter(fileStream, Sender.VERSION).writeDefinitions(body) and flush().
 * In text, texts and page values "\n" stands for a line break. Empty lines and lines starting
 * with '#' are skipped.
 *
 * A file request "!NAME" is answered with DIR/NAME: a .png file as an image, any other file as
 * the binary form of a value.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import unnamed.CharValue;
import unnamed.Constants;
import unnamed.DataWriter;
import unnamed.DefinitionReader;
import unnamed.EventIds;
import unnamed.EventType;
import unnamed.GameObject;
import unnamed.HtmlPage;
import unnamed.IntHolder;
import unnamed.Sender;
import unnamed.TextPayload;
import unnamed.ValueCodec;

public final class GameServer {

    /** ValueCodec's type number of an image (unnamed.Bitmap): an int length, then the PNG bytes. */
    private static final int IMAGE_TYPE = 4;

    /** What the client sends to ask for its first content. */
    private static final int START = Constants.idOf("START");

    private final File files;

    private final boolean refuse;

    private final File script;

    public GameServer(File files, boolean refuse, File script) {
        this.files = files;
        this.refuse = refuse;
        this.script = script;
    }

    public static void main(String[] args) throws IOException {
        int port = 7777;
        File files = new File(".");
        boolean refuse = false;
        File script = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--files")) {
                files = new File(args[++i]);
            } else if (args[i].equals("--refuse")) {
                refuse = true;
            } else {
                script = new File(args[i]);
            }
        }
        // Loading the id classes registers the client's names, so that they print as names; USER is
        // the one name the client sends that no id class holds.
        Constants.idOf("USER");
        System.out.println("File requests (" + EventType.nameOf(EventIds.LOAD_FILE) + ") are answered from " + files);
        final GameServer server = new GameServer(files, refuse, script);
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Stand-in server on 127.0.0.1:" + port + (refuse ? ", refusing every client version" : ""));
        while (true) {
            final Socket socket = listener.accept();
            new Thread(new Runnable() {
                public void run() {
                    server.serve(socket);
                }
            }).start();
        }
    }

    /**
     * One client: the version exchange, then its frames until it goes.
     */
    public void serve(Socket socket) {
        String who = socket.getRemoteSocketAddress().toString();
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            int clientVersion = in.readByte();
            if (refuse || clientVersion <= 0) {
                out.writeByte(0);
                out.flush();
                System.out.println(who + ": version " + clientVersion + " refused");
                return;
            }
            byte version = (byte) Math.min(clientVersion, Sender.VERSION);
            out.writeByte(version);
            out.flush();
            System.out.println(who + ": version " + clientVersion + " accepted, stream version " + version);
            while (true) {
                int kind = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                try {
                    received(out, version, kind, body);
                } catch (Exception e) {
                    System.out.println("<- kind " + kind + ", " + body.length + " bytes not read: " + e);
                    e.printStackTrace(System.out);
                }
            }
        } catch (IOException e) {
            System.out.println(who + ": connection ended (" + e + ")");
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void received(DataOutputStream out, byte version, int kind, byte[] body) throws IOException {
        DefinitionReader dr = new DefinitionReader(new ByteArrayInputStream(body), version);
        dr.readDefinitions();
        if (kind == Sender.MESSAGE) {
            GameObject message = new GameObject(dr);
            System.out.println("<- " + EventType.nameOf(message.x) + "." + EventType.nameOf(message.y) + " " + describe(message.payload));
            if (message.x == EventIds.FILE_SERVICE && message.y == EventIds.LOAD_FILE && message.payload != null) {
                sendFile(out, version, message.payload.toString());
            } else if (message.y == START) {
                sendScript(out, version);
            }
        } else if (kind == Sender.TEXT) {
            System.out.println("<- text \"" + dr.readString() + "\"");
        } else if (kind == Sender.VALUE) {
            System.out.println("<- value " + describe(ValueCodec.readValue(dr)));
        } else {
            System.out.println("<- unknown kind " + kind + ", " + body.length + " bytes");
        }
    }

    private static String describe(Object value) {
        if (value == null) {
            return "null";
        }
        return value.getClass().getName().substring(value.getClass().getName().lastIndexOf('.') + 1) + " " + value;
    }

    /**
     * Sends every message of the script file, in order.
     */
    private void sendScript(DataOutputStream out, byte version) throws IOException {
        if (script == null) {
            return;
        }
        BufferedReader lines = new BufferedReader(new InputStreamReader(new FileInputStream(script), "UTF-8"));
        try {
            String line;
            int number = 0;
            while ((line = lines.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                try {
                    sendLine(out, version, line);
                } catch (RuntimeException e) {
                    System.out.println(script + ":" + number + ": " + e);
                }
            }
        } finally {
            lines.close();
        }
    }

    private void sendLine(DataOutputStream out, byte version, String line) throws IOException {
        String[] parts = split(line, 4);
        if (parts.length < 3) {
            throw new IllegalArgumentException("needs MASTER CONTENT KIND [VALUE]: " + line);
        }
        String value = parts.length > 3 ? lineBreaks(parts[3]) : "";
        DataWriter body = new DataWriter(version);
        body.writeInt(id(parts[0]));
        body.writeInt(id(parts[1]));
        String kind = parts[2];
        if (kind.equals("none")) {
            ValueCodec.writeValue(body, null);
        } else if (kind.equals("int")) {
            ValueCodec.writeValue(body, new IntHolder(Integer.parseInt(value.trim())));
        } else if (kind.equals("text")) {
            ValueCodec.writeValue(body, new TextPayload(value));
        } else if (kind.equals("texts")) {
            CharValue list = new CharValue();
            String[] items = split(value, '|');
            for (int i = 0; i < items.length; i++) {
                list.add(new TextPayload(items[i]));
            }
            ValueCodec.writeValue(body, list);
        } else if (kind.equals("page")) {
            HtmlPage page = new HtmlPage();
            page.addStyledText(value);
            ValueCodec.writeValue(body, page);
        } else if (kind.equals("file")) {
            // Sent as it is: the file's definitions, the two ids, then the value's bytes undecoded
            byte[] bytes = Files.readAllBytes(new File(value.trim()).toPath());
            ByteArrayInputStream rest = new ByteArrayInputStream(bytes);
            new DefinitionReader(rest, Sender.VERSION).readDefinitions();
            int definitions = bytes.length - rest.available();
            DataWriter frame = new DataWriter(version);
            frame.writeBytes(Arrays.copyOfRange(bytes, 0, definitions));
            frame.writeBytes(body.toByteArray());
            frame.writeBytes(Arrays.copyOfRange(bytes, definitions, bytes.length));
            sendFrame(out, Sender.MESSAGE, frame.toByteArray());
            System.out.println("-> " + parts[0] + "." + parts[1] + " " + kind + " " + value);
            return;
        } else {
            throw new IllegalArgumentException("unknown kind " + kind);
        }
        send(out, Sender.MESSAGE, version, body, null);
        System.out.println("-> " + parts[0] + "." + parts[1] + " " + kind + " " + value);
    }

    /**
     * Answers a request "!NAME" with the file DIR/NAME, or says that there is none.
     */
    private void sendFile(DataOutputStream out, byte version, String name) throws IOException {
        File file = new File(files, name.startsWith("!") ? name.substring(1) : name);
        if (!file.isFile()) {
            System.out.println("-> no file " + file);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        DataWriter record = new DataWriter(version);
        if (version >= 18) {
            record.writeString(name);
        }
        if (file.getName().toLowerCase().endsWith(".png")) {
            record.writeByte(IMAGE_TYPE);
            record.writeInt(bytes.length);
        }
        record.writeBytes(bytes);
        send(out, Sender.FILE, version, record, Boolean.FALSE);
        System.out.println("-> file " + file + " (" + bytes.length + " bytes)");
    }

    /**
     * One frame: the kind, the length, then the definitions and the body. A file frame starts with
     * its packed flag (from version 17 on).
     */
    private static void send(DataOutputStream out, int kind, byte version, DataWriter body, Boolean packed) throws IOException {
        DataWriter frame = new DataWriter(version);
        if (packed != null && version >= 17) {
            frame.writeBoolean(packed.booleanValue());
        }
        frame.writeDefinitions(body);
        sendFrame(out, kind, frame.toByteArray());
    }

    /** One frame whose bytes are ready: the kind, the length, then the bytes. */
    private static void sendFrame(DataOutputStream out, int kind, byte[] bytes) throws IOException {
        synchronized (out) {
            out.writeByte(kind);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    private static String lineBreaks(String value) {
        StringBuffer s = new StringBuffer();
        int start = 0;
        int at;
        while ((at = value.indexOf("\\n", start)) >= 0) {
            s.append(value.substring(start, at)).append('\n');
            start = at + 2;
        }
        return s.append(value.substring(start)).toString();
    }

    /** A name's id, or the number itself. */
    private static int id(String name) {
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return EventType.register(name);
        }
    }

    /** The line split at blanks into at most count parts; the last part keeps the rest. */
    private static String[] split(String line, int count) {
        Vector parts = new Vector();
        String rest = line.trim();
        while (rest.length() > 0 && parts.size() < count - 1) {
            int blank = rest.indexOf(' ');
            if (blank < 0) {
                break;
            }
            parts.addElement(rest.substring(0, blank));
            rest = rest.substring(blank + 1).trim();
        }
        if (rest.length() > 0) {
            parts.addElement(rest);
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    private static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
