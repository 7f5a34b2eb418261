package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import stubs.GameServer;

public class SmsTest {

    /**
     * The stand-in server on conect.conf's 127.0.0.1:7777; when a client sends START it sends the
     * given script lines. What it and the SMS stand-in print goes to out.
     */
    static final class Server implements AutoCloseable {
        final ServerSocket socket = new ServerSocket();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream console = System.out;

        Server(String script) throws Exception {
            File file = File.createTempFile("script", ".txt");
            file.deleteOnExit();
            FileOutputStream f = new FileOutputStream(file);
            f.write(script.getBytes("UTF-8"));
            f.close();
            socket.setReuseAddress(true);
            for (int i = 0; !socket.isBound(); i++) {
                try {
                    socket.bind(new InetSocketAddress("127.0.0.1", 7777));
                } catch (java.net.BindException e) {
                    if (i == 100) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            System.setOut(new PrintStream(out, true, "UTF-8"));
            final GameServer server = new GameServer(new File("."), false, file);
            new Thread() {
                public void run() {
                    try {
                        while (true) {
                            final Socket s = socket.accept();
                            new Thread(() -> server.serve(s)).start();
                        }
                    } catch (Exception e) {
                        // closed
                    }
                }
            }.start();
        }

        String printed() throws Exception {
            return out.toString("UTF-8");
        }

        /** Runs the client's frames (5 s at most) until the server or the stand-in printed text. */
        void await(ClientMain main, String text) throws Exception {
            for (long end = System.currentTimeMillis() + 5000; !printed().contains(text)
                    && System.currentTimeMillis() < end; Thread.sleep(10)) {
                main.processFrame(Emulator.frame(main));
            }
            assertTrue(printed(), printed().contains(text));
        }

        public void close() throws Exception {
            System.setOut(console);
            socket.close();
        }
    }

    @Test
    public void serverAsksForAnSmsAndItGoesOutThroughThePhone() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true, "UTF-8"));
        ClientMain main = Emulator.client();
        try (Server server = new Server("SMS SEND_SMS texts sms://+100|no|more\n"
                + "SMS SEND_SMS texts sms://+79001234567|hello there\n")) {
            server.await(main, "SMS to sms://+79001234567: hello there");
            main.onStop();
            // Three texts are not an address and a text: only logged, nothing sent.
            assertTrue(logged.toString("UTF-8").contains("Неверный пораметр."));
            assertEquals(server.printed().indexOf("SMS to"), server.printed().lastIndexOf("SMS to"));
        } finally {
            System.setErr(err);
        }
    }
}
