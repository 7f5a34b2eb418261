package unnamed;

/**
 * A line of styled text added to a page, such as an icon header ("{!Ico/Mobile.png}").
 */
public final class Label extends RichTextComponent {

    public Label() {
    }

    public Label(String text) {
        addText(text);
    }

    public String toString() {
        return "Label";
    }
}
