package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

public final class FileRootList extends Node implements PageListener {

    private Vector children = null;

    public final String toString() {
        return "CLASS{105}";
    }

    public FileRootList() {
        setIcon("{!Ico/Mobile.png}");
    }

    public final String getRootUrl() {
        return "file:///";
    }

    public final String getPathSuffix() {
        return "";
    }

    public final void onPageChanged(HtmlPage page, boolean added) {
        // When added, the page gets the icon label; otherwise the node appends itself to the page.
        if (added) {
            page.addItem(new Label("{!Ico/Mobile.png}"));
        } else {
            appendTo(page);
        }
    }

    public final void load(HtmlPage page) {
        // The list is built once. If listing fails, the error is printed and the roots found so
        // far are kept, with no retry because children is no longer null.
        if (children == null) {
            children = new Vector();
            try {
                Enumeration e = FileSystemRegistry.listRoots();
                while (e.hasMoreElements()) {
                    String x = e.nextElement().toString();
                    // Names ending in the separator become RootEntry children and the others
                    // become FileEntry.
                    if (x.endsWith(separator)) {
                        children.addElement(new RootEntry(this, x));
                    } else {
                        children.addElement(new FileEntry(this, x));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        page.clear();
        onPageChanged(page, true);
        Enumeration ch = children.elements();
        while (ch.hasMoreElements()) {
            Node n = (Node) ch.nextElement();
            n.appendTo(page);
        }
    }
}
