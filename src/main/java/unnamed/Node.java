package unnamed;

import java.util.Hashtable;

/**
 * A place in the phone's file tree for the open dialog: the list of roots, a folder or a file.
 * Its name is its file URL; appendTo adds a link to it to a page, load lists what it holds.
 */
public abstract class Node {
    public static final String separator = "/";

    /**
     * Nodes by name, for the dialog to find the one whose link was activated.
     */
    static final Hashtable named = new Hashtable();

    private String icon = "";

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public abstract String getRootUrl();

    public abstract String getPathSuffix();

    public String getName() {
        return getRootUrl() + getPathSuffix();
    }

    /**
     * A file lists nothing; the dialog takes it as the choice.
     */
    public void load(HtmlPage page) {
    }

    /**
     * Adds a line to the page: the icon, then a link with the node's own part of the name (".."
     * when it has none) that asks the open dialog to go to this node.
     */
    public void appendTo(HtmlPage page) {
        named.put(getName(), this);
        HandlerTable go = HandlerTable.createFromDescriptor(new ArrayValue('g', OpenDialog.DIALOG,
                OpenDialog.MSG_OPEN_NODE, new TextPayload(getName())));
        String caption = getPathSuffix();
        if (caption.length() == 0) {
            caption = "..";
        }
        page.addText(icon);
        page.addElement(new TextRun(caption, new ScriptLink(page.font, "LinkScript", go)));
        page.addElement(new LineBreak(page.font));
    }
}
