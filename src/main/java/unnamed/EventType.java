/*
 * Maps event names to int ids and back. register hashes a name into an id, records the pair in one
 * static table and returns the id, and parse and parseCode take the same path. Every constant
 * below registers while the class initializes, so nameOf can name each of them, and subclasses add
 * their names to the same table. A constant assigned from another constant shares that constant's
 * id.
 */
package unnamed;

import java.util.Hashtable;

/**
 * One registry of event ids and their names. An id is derived from its name, so the client and the
 * server give the same name the same id; nameOf turns an id back into its name.
 */
public class EventType {

    /**
     * Maps id to name, keyed by Integer. It stays null until the first register call creates it,
     * so nameOf has to handle null.
     */
    private static Hashtable names;

    /**
     * Returns the id of a name, registering it on first use. The same name always gets the same
     * id.
     */
    public static int register(String name) {
        if (names == null) {
            names = new Hashtable();
        }
        // The mask clears the top two bits, so each id lies in 0..1073741823 and is never
        // negative. For example, "ANY".hashCode() is 65*961 + 78*31 + 89 = 64972, which the mask
        // leaves unchanged. String.hashCode is fixed by the language, so the id is the same on
        // every run.
        int id = name.hashCode() & 0x3fffffff;
        // Registering a name again stores the same pair again. If a different name is already
        // stored under this id, put replaces it, and nameOf then gives the name registered last.
        names.put(new Integer(id), name);
        return id;
    }

    public static int parse(String name) {
        return register(name);
    }

    public static int parseCode(String name) {
        return register(name);
    }

    public static String nameOf(int id) {
        // Integer keys match by value, so a new Integer finds the stored entry. An id never
        // registered, or any id before the first register call, comes back as its decimal text, so
        // 7 gives "7".
        Object name = names == null ? null : names.get(new Integer(id));
        return name != null ? (String) name : String.valueOf(id);
    }

    // masters (GameObject.x): who an event is for
    public static final int ANY = register("ANY");
    public static final int LOCAL = register("LOCAL");
    public static final int ROOT = register("ROOT");
    public static final int SELECTED = register("SELECTED");
    public static final int FOCUSED = register("FOCUSED");
    /**
     * Each alias holds the very same int as the constant it names.
     */
    public static final int TARGET_FOCUS = FOCUSED;
    public static final int TARGET_ALL = ANY;
    public static final int TARGET_SELF = register("SELF");
    public static final int TARGET_ROOT = ROOT;
    public static final int TARGET_NONE = register("NONE");

    // codes (GameObject.y): what happens
    public static final int LAYOUT = register("LAYOUT");
    public static final int MSG_LAYOUT = LAYOUT;
    public static final int PAINT = register("PAINT");
    public static final int MSG_PAINT = PAINT;
    public static final int MSG_REPAINT = register("REPAINT");
    /**
     * NAVIGATE is registered as "MOVE", so nameOf(NAVIGATE) gives "MOVE"; in the same way
     * KEY_TYPED gives "KEY" and ADD_CONTENT gives "ADD".
     */
    public static final int NAVIGATE = register("MOVE");
    public static final int POINTER = register("POINTER");
    public static final int MSG_POINTER = POINTER;
    public static final int FOCUS = register("FOCUS");
    public static final int MSG_FOCUS = FOCUS;
    public static final int FOCUSABLE = register("FOCUSABLE");
    public static final int KEY_TYPED = register("KEY");
    public static final int KEY_EVENT = KEY_TYPED;
    public static final int ACTIVATE = register("ACTIVATE");
    public static final int MSG_ACTIVATE = ACTIVATE;
    public static final int CHANGED = register("CHANGED");
    public static final int TEXT = register("TEXT");
    public static final int VALUE = register("VALUE");
    public static final int ADD_CONTENT = register("ADD");
    public static final int INSERT_CONTENT = register("INSERT");
    public static final int REMOVE_LAST = register("REMOVE_LAST");
    public static final int CLEAR = register("CLEAR");
    public static final int REPLACE_CHILD = register("REPLACE");
    public static final int RESET_AND_REPLACE_CHILD = register("RESET_REPLACE");
    public static final int LEFT_PANE = register("LEFT_PANE");
    public static final int RIGHT_PANE = register("RIGHT_PANE");
    public static final int MSG_FORWARD = register("FORWARD");
    public static final int MSG_SHOW = register("SHOW");
    public static final int MSG_HIDE = register("HIDE");
    public static final int MSG_SET_ALIGN = register("SET_ALIGN");
    public static final int MSG_SET_ORIENTATION = register("SET_ORIENTATION");
    public static final int MSG_OPEN_DIALOG = register("OPEN_DIALOG");
    public static final int MSG_CLOSE_DIALOG = register("CLOSE_DIALOG");
    public static final int MSG_SWAP_CONTENT = register("SWAP_CONTENT");
    public static final int MSG_RELOAD = register("RELOAD");
    public static final int MSG_RELOAD_DATA = register("RELOAD_DATA");
    public static final int MSG_HAS_ACTION = register("HAS_ACTION");
    public static final int MSG_SEND_SMS = register("SEND_SMS");

    // shared values carried in payload or label
    public static final BoolValue YES = new BoolValue(true);
    /**
     * TRUE_RESULT and CONSUMED are the same BoolValue object as YES, and each IntHolder below is
     * also one object created once.
     */
    public static final BoolValue TRUE_RESULT = YES;
    public static final BoolValue CONSUMED = YES;
    public static final IntHolder FOCUS_FIRST = new IntHolder(1);
    public static final IntHolder FOCUS_LAST = new IntHolder(-1);
}
