/*
 * Wraps a dispatcher holding a single scrollable HtmlPage, which is added in the constructor
 * before any event is sent. Events pass to it through dispatch; applyDefaultStyle sets the page
 * dimensions and the dispatcher's logo.
 */
package unnamed;

class UiStyleBuilder {

	private final unnamed.WindowStartValue dispatcher = new unnamed.WindowStartValue();
	public final unnamed.HtmlPage style;

	public void registerListeners(final unnamed.ClientMain cm) {
		// Sends layout, focused key and paint events through the dispatcher in this order, with
		// the client as view and its screen info as the paint payload.
		dispatcher.handleEvent(new unnamed.GameObject(cm, unnamed.EventType.ANY, unnamed.EventType.LAYOUT, null));
		dispatcher.handleEvent(new unnamed.GameObject(cm, unnamed.EventType.FOCUSED, unnamed.EventType.KEY_EVENT, null));
		dispatcher.handleEvent(new unnamed.GameObject(cm, unnamed.EventType.ANY, unnamed.EventType.PAINT, cm.screenInfo));
	}

	public void dispatch(final unnamed.GameObject message) {
		dispatcher.handleEvent(message);
	}

	public UiStyleBuilder() {
		style = new unnamed.HtmlPage();
		style.scrollable = true;
		dispatcher.add(style);
	}

	public void applyDefaultStyle() {
		style.dimensions = new unnamed.Dimensions(false, false, false, false, 0, (byte) 2, (byte) 0);
		dispatcher.logo = new unnamed.BorderedImage(new unnamed.Tiled("!Style/WindowLogo.png", 5397095, 33, 33, 33, 33), 2, 2, 2, 2);
	}

}
