package unnamed;

/**
 * MSG_CLOSE_DIALOG: closes the file dialog open on the widget, which gets its old content back.
 */
public final class CloseDialog {

    public CloseDialog(ResourceWidget widget) {
        if (widget.dialog != null) {
            widget.dialog.close();
        }
    }
}
