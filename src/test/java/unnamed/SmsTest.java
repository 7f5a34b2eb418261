/*
 * Runs the client against a test server that asks for two SMS sends while System.err is captured
 * in UTF-8. The request with three fields must only be logged as an error. The well-formed one
 * must go out through the phone exactly once.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SmsTest {

    @Test
    public void serverAsksForAnSmsAndItGoesOutThroughThePhone() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        // Autoflush with UTF-8 lets the logged Cyrillic message be searched; the original stream
        // comes back in finally.
        System.setErr(new PrintStream(logged, true, "UTF-8"));
        ClientMain main = Emulator.client();
        try (ClientStartTest.Server server = new ClientStartTest.Server(false,
                "SMS SEND_SMS texts sms://+100|no|more", "SMS SEND_SMS texts sms://+79001234567|hello there")) {
            server.await(main, "SMS to sms://+79001234567: hello there", 1);
            main.onStop();
            // Three texts are not an address and a text: only logged, nothing sent.
            assertTrue(logged.toString("UTF-8").contains("Неверный пораметр."));
            assertEquals(1, server.count("SMS to"));
        } finally {
            System.setErr(err);
        }
    }
}
