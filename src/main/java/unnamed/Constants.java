/*
 * Extends the shared name-to-id registry with the client's own ids. New names go through register,
 * so each id follows from its name alone, and the rest reuse inherited ids or the shared YES
 * value. EventType is the superclass, so its constants are initialized before these, and nameOf
 * can turn any id here back into a name.
 */
package unnamed;

/**
 * The ids under the names that ClientMain, MapView, CacheRing and ScreenRestorer use; each equals
 * the EventType id of the same event.
 */
public class Constants extends EventType {

    /**
     * idOf and lookup below are both register itself: they record the name if it is new and return
     * the id derived from it, so idOf("ANY") gives 64972, the same value as EventType.ANY.
     */
    public static int idOf(String name) {
        return register(name);
    }

    public static int lookup(String name) {
        return register(name);
    }

    // masters
    public static final int GROUP_SYSTEM = ANY;
    /**
     * These masters reuse EventType's ids. GROUP_SYSTEM, GROUP_SCREEN, TARGET_LAYOUT and
     * TARGET_PAINT all hold the id of ANY, and GROUP_INPUT and TARGET_MOVE hold the id of FOCUSED,
     * so no comparison can tell them apart.
     */
    public static final int GROUP_SCREEN = ANY;
    public static final int GROUP_INPUT = FOCUSED;
    public static final int GROUP_COMMAND = register("CLIENT");
    public static final int GROUP_ALIASED = register("ALIASED");
    public static final int TARGET_LAYOUT = ANY;
    public static final int TARGET_MOVE = FOCUSED;
    public static final int TARGET_PAINT = ANY;

    // services of the action list
    public static final int ID_TITLE = register("TITLE");
    public static final int ID_BUTTONS = register("BUTTONS");
    public static final int ID_CHOICES = register("CHOICES");
    public static final int ID_SOUND = register("SOUND");
    public static final int ID_SEND_STATUS = register("SEND_STATUS");
    public static final int ID_IMAGES = register("IMAGES");
    public static final int ID_STORAGE = register("STORAGE");
    public static final int ID_SMS = register("SMS");

    // frame input
    public static final int MSG_ALIGNMENT = LAYOUT;
    /**
     * The frame's layout, paint, move, pointer and activate messages are EventType codes, so
     * nameOf reports them under those names, such as "MOVE" for MSG_MOVE; only the codes from
     * RELEASE on are new names.
     */
    public static final int MSG_PAINT = PAINT;
    public static final int MSG_MOVE = NAVIGATE;
    public static final int MSG_PRESS = POINTER;
    public static final int MSG_CLICK = ACTIVATE;
    public static final int MSG_RELEASE = register("RELEASE");
    public static final int MSG_TICK = register("TICK");
    public static final int MSG_SOFT_LEFT = register("SOFT_LEFT");
    public static final int MSG_SOFT_RIGHT = register("SOFT_RIGHT");
    public static final int MSG_KEY_0 = register("KEY0");
    public static final int MSG_KEY_1 = register("KEY1");
    public static final int MSG_KEY_2 = register("KEY2");
    public static final int MSG_KEY_3 = register("KEY3");
    public static final int MSG_KEY_4 = register("KEY4");
    public static final int MSG_KEY_5 = register("KEY5");
    public static final int MSG_KEY_6 = register("KEY6");
    public static final int MSG_KEY_7 = register("KEY7");
    public static final int MSG_KEY_8 = register("KEY8");
    public static final int MSG_KEY_9 = register("KEY9");
    /**
     * Keys 10 and 11 are registered as KEY_STAR and KEY_POUND, and those are the names nameOf
     * gives back for them.
     */
    public static final int MSG_KEY_10 = register("KEY_STAR");
    public static final int MSG_KEY_11 = register("KEY_POUND");
    /**
     * Both are the shared YES object itself, not copies of it.
     */
    public static final BoolValue POINTER_PRESS = YES;
    public static final BoolValue POINTER_CLICK = YES;

    // messages the client answers
    public static final int MSG_SETTINGS = register("SETTINGS");
    public static final int MSG_SEND_TEXT = register("SEND_TEXT");
    public static final int MSG_SEND_PAYLOAD = register("SEND_PAYLOAD");
    public static final int MSG_POPUP = register("POPUP");
    public static final int MSG_CALL = register("CALL");
    public static final int MSG_RECONNECT = register("RECONNECT");
    public static final int MSG_ADD_DIALOGUE = register("ADD_DIALOGUE");
    public static final int MSG_ALIAS_FIRST = register("ALIAS_FIRST");
    public static final int MSG_ALIAS_SECOND = register("ALIAS_SECOND");
    public static final int MSG_REPLY_FIRST = register("REPLY_FIRST");
    public static final int MSG_REPLY_SECOND = register("REPLY_SECOND");
    public static final int MSG_RESPONSE = register("RESPONSE");
    public static final int MSG_RESPONSE_END = register("RESPONSE_END");
    public static final int MSG_START_INFO = register("START_INFO");

    // the map
    public static final int EVENT_PAINT = PAINT;
    /**
     * Map events share ids with frame input: EVENT_PAINT equals MSG_PAINT, EVENT_RESIZE equals
     * MSG_ALIGNMENT, EVENT_SCROLL equals MSG_MOVE, EVENT_POINTER equals MSG_PRESS and EVENT_SELECT
     * equals MSG_CLICK.
     */
    public static final int EVENT_RESIZE = LAYOUT;
    public static final int EVENT_SCROLL = NAVIGATE;
    public static final int EVENT_POINTER = POINTER;
    public static final int EVENT_SELECT = ACTIVATE;
    public static final int EVENT_QUERY = FOCUSABLE;
    public static final int EVENT_MOVED = register("MOVED");
    public static final int EVENT_RESET = register("RESET");
    public static final int EVENT_GET_CURSOR = register("GET_CURSOR");
    /**
     * register masks every id to be non-negative, so -1 can never equal a registered id.
     */
    public static final int MODE_NONE = -1;
    public static final BoolValue RESULT_HANDLED = YES;
}
