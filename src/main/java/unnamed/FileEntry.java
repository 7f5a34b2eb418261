package unnamed;

/**
 * A file in a folder listing; choosing it ends the open dialog.
 */
public final class FileEntry extends NamedRef {

    public FileEntry(Node parent, String name) {
        super(parent, name);
    }
}
