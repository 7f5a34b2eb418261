package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The file chooser that MSG_OPEN_DIALOG opens on a widget: it takes the widget's place with a page
 * listing the phone's file roots (FileRootList), then the folders and files of the one chosen. A
 * chosen file becomes the widget's content (as a Bitmap); CloseDialog gives the old content back.
 * The page's links come back as MSG_OPEN_NODE events for DIALOG, carrying the node's name.
 */
public final class OpenDialog implements Operand, Layoutable, Printable, Sized {
    public static final int DIALOG = EventType.register("FILE_DIALOG");
    public static final int MSG_OPEN_NODE = EventType.register("OPEN_NODE");

    private final ResourceWidget widget;
    private final HtmlPage page = new HtmlPage();
    private Operand saved;

    public OpenDialog(ResourceWidget widget) {
        this.widget = widget;
        if (widget.dialog != null) {
            widget.dialog.close();
        }
        page.scrollable = true;
        saved = widget.replaceContent(this);
        widget.dialog = this;
        new FileRootList().load(page);
        ClientMain.rotationFlag = 3;
    }

    /**
     * Puts the widget's old content back.
     */
    public final void close() {
        if (widget.dialog == this) {
            widget.dialog = null;
            widget.replaceContent(saved);
            ClientMain.rotationFlag = 3;
        }
    }

    public final void handleEvent(GameObject message) {
        if (message.x == DIALOG && message.y == MSG_OPEN_NODE && message.payload instanceof TextPayload) {
            Node node = (Node) Node.named.get(((TextPayload) message.payload).text);
            if (node instanceof FileEntry) {
                pick(node.getName());
            } else if (node != null) {
                node.load(page);
                page.content.focusFirst();
                ClientMain.rotationFlag = 3;
            }
            return;
        }
        page.handleEvent(message);
    }

    /**
     * Reads the file through the file connection and shows it in the widget in place of the
     * dialog. A file that is not an image is logged and the dialog stays.
     */
    private void pick(String url) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(url, Connector.READ);
            InputStream is = fc.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            is.close();
            Bitmap picked = new Bitmap(out.toByteArray());
            widget.dialog = null;
            widget.setResourcePath(null);
            widget.replaceContent(picked);
            ClientMain.rotationFlag = 3;
        } catch (Exception e) {
            Log.error(this, e, url);
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final boolean isVisible() {
        return page.isVisible();
    }

    public final boolean isScrollable() {
        return page.isScrollable();
    }

    public final int getWidth() {
        return page.getWidth();
    }

    public final int getHeight() {
        return page.getHeight();
    }
}
