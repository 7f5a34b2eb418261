package unnamed;

import java.util.Hashtable;

/**
 * The client's options, each under the id of its name (the message's y), such as "RMSCOL", the
 * number of slot stores that CacheRing spreads its records over. A value sent to an option
 * replaces it and is kept in the record store, so it holds from the next start on; the label
 * gets the value the option had before.
 */
public final class ChoicePanel extends ValueHolder {

    public static final Hashtable options = new Hashtable();

    private static final PersistentStore store = new PersistentStore("Options", Sender.VERSION);

    static {
        // Stored names are "o" plus the option's id.
        String[] names = store.names();
        for (int i = 0; i < names.length; i++) {
            try {
                Operand value = store.load(names[i]);
                if (value != null) {
                    options.put(new Integer(Integer.parseInt(names[i].substring(1))), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ChoicePanel(int id) {
        super(id);
    }

    public final void handleEvent(GameObject message) {
        Integer key = new Integer(message.y);
        message.label = options.get(key);
        if (message.payload instanceof Operand) {
            options.put(key, message.payload);
            store.save("o" + message.y, (Operand) message.payload);
        }
    }
}
