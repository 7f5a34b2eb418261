package unnamed;

/**
 * Tells the server what the client shows on: MSG_START_INFO gets in its label the start
 * information that the START message carries (screen width and height, touch screen, platform).
 */
public final class ImagePanel extends ValueHolder {

    public ImagePanel(int id) {
        super(id);
    }

    public final void handleEvent(GameObject message) {
        if (message.y == Constants.MSG_START_INFO) {
            CharValue info = new CharValue();
            info.add(new IntHolder(ClientMain.instance.screenWidth));
            info.add(new IntHolder(ClientMain.instance.screenHeight));
            info.add(new BoolValue(GameHost.isTouchScreen()));
            String platform = System.getProperty("microedition.platform");
            info.add(new TextPayload(platform == null ? "" : platform));
            message.label = info;
        }
    }
}
