package unnamed;

/**
 * Something shown over the scene's content at x, y (below the top panel), such as a popup. The
 * scene gives it the events it gets: layout and paint after the content, other events before it,
 * and an event it marks taken (a label) does not reach the content. The scene lets it go once it
 * is closed.
 */
public abstract class Dialogue extends AbstractElement {

    public boolean closed;

    public Dialogue() {
        super(Defaults.font);
    }
}
