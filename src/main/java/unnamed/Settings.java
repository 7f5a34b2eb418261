package unnamed;

/**
 * The transition effect an event carries (GameObject.effect) when it puts a new element or page in
 * place of an old one. value is the client's effect setting that MSG_SETTINGS reads and replaces;
 * 0 turns transitions off.
 */
public final class Settings {
    public static int value = 1;

    /**
     * Runs before the swap: the new element takes the old one's place, and the next frame lays the
     * scene out again. where is the widget or position the swap happens at; old may be null.
     */
    public void apply(Object where, ListValue old, ListValue next) {
        if (value == 0 || next == null) {
            return;
        }
        if (old != null) {
            next.x = old.x;
            next.y = old.y;
        }
        ClientMain.rotationFlag = 5;
    }
}
