package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import stubs.GameServer;

/**
 * The client's start against the stand-in server on the loopback port of conect.conf.
 * Server holds the support that the other tests with a server share.
 */
public class ClientStartTest {

    /**
     * The stand-in server on 127.0.0.1:7777, serving every connection; what it prints (each message
     * the client sends) is kept for the test to read.
     */
    static final class Server implements AutoCloseable {
        final ServerSocket socket = new ServerSocket();
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        final java.util.Vector clients = new java.util.Vector();
        final Thread acceptor;
        volatile boolean closed;

        /** The server sends the lines of the script (see GameServer) when the client sends START. */
        Server(boolean refuse, String... script) throws Exception {
            File file = File.createTempFile("script", ".txt");
            file.deleteOnExit();
            java.nio.file.Files.write(file.toPath(), java.util.Arrays.asList(script));
            socket.setReuseAddress(true);
            for (int i = 0; !socket.isBound(); i++) {
                try {
                    socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 7777));
                } catch (java.net.BindException e) {
                    if (i > 100) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            System.setOut(new PrintStream(new OutputStream() {
                public void write(int b) {
                    synchronized (printed) {
                        printed.write(b);
                    }
                    out.write(b);
                }
            }, true));
            final GameServer server = new GameServer(new File("."), refuse, file);
            acceptor = new Thread() {
                public void run() {
                    try {
                        while (true) {
                            final Socket s = socket.accept();
                            clients.addElement(s);
                            if (closed) {
                                // a client that came as the socket closed finds no server
                                s.close();
                                continue;
                            }
                            new Thread(() -> server.serve(s)).start();
                        }
                    } catch (Exception e) {
                        // closed
                    }
                }
            };
            acceptor.start();
        }

        /** How many times the server has printed the text. */
        int count(String text) {
            String all;
            synchronized (printed) {
                all = new String(printed.toByteArray());
            }
            int n = 0;
            for (int at = all.indexOf(text); at >= 0; at = all.indexOf(text, at + 1)) {
                n++;
            }
            return n;
        }

        /** Runs the client's frames until the server has printed the text n times, or 5 s pass. */
        void await(ClientMain main, String text, int n) throws Exception {
            for (long end = System.currentTimeMillis() + 5000; count(text) < n
                    && System.currentTimeMillis() < end; Thread.sleep(10)) {
                if (main != null) {
                    main.processFrame(frame(main));
                }
            }
            assertEquals(text, n, count(text));
        }

        /** Stops listening and ends the connections. */
        public void close() throws Exception {
            System.setOut(out);
            closed = true;
            socket.close();
            acceptor.join(2000);
            for (int i = 0; i < clients.size(); i++) {
                ((Socket) clients.elementAt(i)).close();
            }
        }
    }

    /** An empty frame on a white surface, as GameHost gives it. */
    static InputState frame(ClientMain main) {
        InputState in = Emulator.frame(main);
        javax.microedition.lcdui.Graphics g = in.data.getFrontImage().getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 176, 220);
        return in;
    }

    static int pixel(ClientMain main, int x, int y) {
        int[] p = new int[1];
        main.screenInfo.getFrontImage().getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }

    /** A client started against the server: the START message has reached it. */
    static ClientMain started(Server server) throws Exception {
        ClientMain main = Emulator.client();
        server.await(main, "<- USER.START", server.count("<- USER.START") + 1);
        return main;
    }

    @Test
    public void connectsAndSendsStartOnce() throws Exception {
        try (Server server = new Server(false)) {
            ClientMain main = Emulator.client();
            server.await(main, "version 28 accepted", 1);
            server.await(main, "<- USER.START CharValue [176;220;", 1);
            // screen 1 stays while the scene is empty; START goes once per connection
            for (int i = 0; i < 10; i++) {
                main.processFrame(frame(main));
            }
            assertEquals(1, server.count("USER.START"));
        }
    }

    @Test
    public void refusedVersionEndsOnScreen3() throws Exception {
        try (Server server = new Server(true)) {
            ClientMain main = Emulator.client();
            server.await(main, "version 28 refused", 1);
            // the screens are text drawn on the surface; which one shows is only in panelIndex
            Field index = ClientMain.class.getDeclaredField("panelIndex");
            index.setAccessible(true);
            for (int i = 0; i < 300 && (i < 20 || index.getInt(main) != 3); i++) {
                InputState in = frame(main);
                in.pointerClick = in.keyClick = true; // no retry here
                main.processFrame(in);
                Thread.sleep(10);
            }
            assertEquals(3, index.getInt(main));
            assertEquals(1, server.count("refused"));
        }
    }

    @Test
    public void failedConnectionWaitsOnRetryUntilTapWithNoReplyPending() throws Exception {
        ClientMain main = Emulator.client();
        for (int i = 0; i < 50; i++) {
            main.processFrame(frame(main)); // nothing listens: the attempt fails
            Thread.sleep(10);
        }
        try (Server server = new Server(false)) {
            InputState tap = frame(main);
            tap.pointerClick = true;
            main.pendingCount = 1;
            main.processFrame(tap);
            for (int i = 0; i < 20; i++) {
                main.processFrame(frame(main));
                Thread.sleep(10);
            }
            assertEquals(0, server.count("accepted"));
            main.pendingCount = 0;
            InputState key = frame(main);
            key.keyClick = true;
            main.processFrame(key);
            server.await(main, "version 28 accepted", 1);
        }
    }
}
