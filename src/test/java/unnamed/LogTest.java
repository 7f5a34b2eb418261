/*
 * Checks the reports written to System.err: errors captures them by swapping System.err around a
 * Runnable. One test makes a page element throw during event handling and expects an ERR report
 * naming the page, the exception and a comment, followed by a stack trace. The other writes an
 * ErrorRecord through ValueCodec, reads it back, and expects a WRN report whose last line is the
 * comment.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

public class LogTest {

    /** What runs print on System.err. */
    static String errors(Runnable run) throws IOException {
        // The finally restores the saved stream even if run throws, so later output is not
        // captured.
        PrintStream saved = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Autoflush and UTF-8 match the decode below, so Cyrillic messages compare exactly.
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            run.run();
        } finally {
            System.setErr(saved);
        }
        return err.toString("UTF-8");
    }

    @Test
    public void errorInAPageIsReportedWithClassExceptionAndComment() throws IOException {
        final RichTextComponent page = new RichTextComponent();
        // This element throws on every event; because errors returns normally, the page must catch
        // the exception and report it, with forwardEvent in the stack trace.
        page.addElement(new ListValue() {
            public void handleEvent(GameObject event) {
                throw new IllegalStateException("boom");
            }
        });
        String report = errors(new Runnable() {
            public void run() {
                page.handleEvent(new GameObject(EventType.ANY, EventType.KEY_TYPED, null));
            }
        });
        assertTrue(report, report.startsWith("ERR--|"));
        assertTrue(report, report.contains("| Object    >>> unnamed.RichTextComponent   >>>   CLASS{63}"));
        assertTrue(report, report.contains("| Exception >>> java.lang.IllegalStateException   >>>   boom"));
        assertTrue(report, report.contains("| Comment   >>> IN"));
        assertTrue(report, report.contains("at unnamed.RichTextComponent.forwardEvent"));
    }

    @Test
    public void recordReadBackKeepsItsFieldsAndPrintsNoStackTrace() throws IOException {
        DataWriter w = new DataWriter(Sender.VERSION);
        // Level byte 3 comes out as WRN; endsWith on the Comment line shows no stack trace follows
        // it.
        ValueCodec.writeValue(w, new ErrorRecord((byte) 3, new IntHolder(4), new IOException("диск"), "запись"));
        final ErrorRecord copy = (ErrorRecord) ValueCodec.readValue(ValueCodecTest.in(w.toByteArray(), Sender.VERSION));
        String report = errors(new Runnable() {
            public void run() {
                copy.printReport();
            }
        });
        assertTrue(report, report.startsWith("WRN--|"));
        assertTrue(report, report.contains("| Object    >>> unnamed.IntHolder   >>>   4\n"));
        assertTrue(report, report.contains("| Exception >>> java.io.IOException   >>>   диск\n"));
        assertTrue(report, report.endsWith("| Comment   >>> запись\n"));
    }
}
