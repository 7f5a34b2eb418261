/*
 * Shows a folder's contents as a page. Load clears the page, puts this folder's name at the top,
 * and has the parent add its own link back. It then lists the folder through a file connection,
 * turning each entry into a child folder or file that appends itself.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A folder (or a file system root): its page lists a link back to its parent, then its folders
 * and files as the file connection gives them.
 */
public final class RootEntry extends NamedRef implements PageListener {

    public RootEntry(Node parent, String name) {
        super(parent, name);
    }

    public final void onPageChanged(HtmlPage page, boolean added) {
        // True adds the heading for this folder's own page; false lets a child's page show this
        // folder as its parent link.
        if (added) {
            page.addItem(new Label(getName()));
        } else {
            appendTo(page);
        }
    }

    public final void load(HtmlPage page) {
        page.clear();
        onPageChanged(page, true);
        ((PageListener) parent).onPageChanged(page, false);
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(getName(), Connector.READ);
            Enumeration e = fc.list();
            while (e.hasMoreElements()) {
                String x = e.nextElement().toString();
                // Entry names that end in the separator are folders; every other name is a file.
                if (x.endsWith(separator)) {
                    new RootEntry(this, x).appendTo(page);
                } else {
                    new FileEntry(this, x).appendTo(page);
                }
            }
        } catch (Exception ex) {
            Log.error(this, ex);
        } finally {
            // A failing close is ignored, so listing errors stay the only ones logged.
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
