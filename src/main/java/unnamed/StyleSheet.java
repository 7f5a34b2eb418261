/*
 * A numbered collection of styles kept in a persistent store, with each record named "s" followed
 * by its id. The constructor loads every stored record and makes sure id 0 exists, falling back to
 * an EmptyStyle. Id 0 is also the current style, because currentId is set only in the constructor.
 * Other code works with the sheet through events whose type matches a name registered in the
 * static block (add, get, if, getId, remove, id and value), and event.x is not checked. Each add,
 * remove or value change also refreshes the scene.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class StyleSheet extends ValueHolder {
    /**
     * Event type ids, assigned once at class load by the static block, before any handleEvent
     * runs.
     */
    private static int valueEvent;
    private static int addEvent;
    private static int getEvent;
    private static int getIdEvent;
    private static int removeEvent;
    private static int idEvent;
    private static int ifEvent;
    private final Hashtable styles = new Hashtable();
    private Integer currentId;
    private final PersistentStore store = new PersistentStore("Style", Sender.VERSION);

    public StyleSheet(int i) {
        super(i);
        currentId = new Integer(0);
        String names[] = store.names();
        for (int j = 0; j < names.length; j++)
            try {
                // A record named "s12" gives id 12; a name whose rest is not a number throws and
                // is skipped after its stack trace prints.
                int k = Integer.parseInt(names[j].substring(1));
                Style style;
                // A record that loads as null is left out of the map.
                if ((style = (Style) store.load(names[j])) != null)
                    styles.put(new Integer(k), style);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        if (!styles.containsKey(currentId))
            styles.put(currentId, new EmptyStyle());
    }

    public final Style currentStyle() {
        return (Style) styles.get(currentId);
    }

    public final int currentStyleId() {
        return currentId.intValue();
    }

    /**
     * Unknown ids fall back to style 0; styleFor(7) with no style 7 returns style 0.
     */
    public final Style styleFor(int i) {
        Style style;
        if ((style = (Style) styles.get(new Integer(i))) == null)
            return (Style) styles.get(new Integer(0));
        else
            return style;
    }

    private static void refreshScene() {
        ClientMain.rotationFlag = 21;
        ClientMain.resetSceneMode();
    }

    public final void handleEvent(GameObject event) {
        if (event.y == addEvent) {
            // Add needs exactly two operands: an id, given as an IntHolder or a numeric
            // TextPayload, and a Style. Anything else returns without change.
            if ((event.payload instanceof CharValue) && ((CharValue) event.payload).size() == 2) {
                Operand first = ((CharValue) event.payload).get(0);
                Operand second = ((CharValue) event.payload).get(1);
                int k;
                try {
                    if (first instanceof IntHolder) {
                        k = ((IntHolder) first).value;
                    } else {
                        if (first instanceof TextPayload) {
                            k = Integer.parseInt(((TextPayload) first).getText());
                        } else {
                            return;
                        }
                    }
                } catch (Exception ignored) {
                    return;
                }
                if (second instanceof Style) {
                    Style style;
                    // An existing style with the same id is replaced, and its record is saved
                    // again under the same "s" name.
                    styles.put(new Integer(k), style = (Style) second);
                    store.save((new StringBuffer()).append("s").append(k).toString(), style);
                } else {
                    return;
                }
                refreshScene();
            }
        } else if (event.y == getEvent) {
            int i;
            try {
                if (event.payload instanceof IntHolder) {
                    i = ((IntHolder) event.payload).value;
                } else {
                    if (event.payload instanceof TextPayload) {
                        i = Integer.parseInt(((TextPayload) event.payload).getText());
                    } else {
                        return;
                    }
                }

            } catch (Exception ignored) {
                return;
            }
            // The label is null when no style has that id; unlike styleFor, there is no fallback.
            event.label = styles.get(new Integer(i));
        } else if (event.y == ifEvent) {
            int j;
            try {
                if (event.payload instanceof IntHolder) {
                    j = ((IntHolder) event.payload).value;
                } else {
                    if (event.payload instanceof TextPayload) {
                        j = Integer.parseInt(((TextPayload) event.payload).getText());
                    } else {
                        return;
                    }
                }

            } catch (Exception ignored) {
                return;
            }
            event.label = new BoolValue(styles.get(new Integer(j)) != null);
        } else if (event.y == getIdEvent) {
            if (event.payload instanceof Style) {
                Style style = (Style) event.payload;
                Enumeration keys = styles.keys();
                while (keys.hasMoreElements()) {
                    Integer key = (Integer) keys.nextElement();
                    // Styles are compared with equals, and the first match in Hashtable
                    // enumeration order wins. That order is unspecified, so a style stored under
                    // two ids may give either one. No match leaves the label null.
                    if (((Style) styles.get(key)).equals(style)) {
                        event.label = new IntHolder(key.intValue());
                        return;
                    }
                }
                event.label = null;
            }
        } else {
            int l;
            if (event.y == removeEvent) {
                try {
                    if (event.payload instanceof IntHolder) {
                        l = ((IntHolder) event.payload).value;
                    } else {
                        if (event.payload instanceof TextPayload) {
                            l = Integer.parseInt(((TextPayload) event.payload).getText());
                        } else {
                            return;
                        }
                    }
                } catch (Exception ignored) {
                    return;
                }
                // Removing an unknown id leaves the map unchanged but still saves a null record
                // and refreshes the scene.
                styles.remove(new Integer(l));
                store.save("s" + l, null); // a null record is skipped when the sheet is built again
                // Style 0 stays, as at construction, for currentStyle and styleFor to fall back on.
                if (!styles.containsKey(currentId))
                    styles.put(currentId, new EmptyStyle());
                refreshScene();
            } else if (event.y == idEvent) {
                Enumeration keys = styles.keys();
                CharValue ids = new CharValue();
                while (keys.hasMoreElements())
                    ids.add((Integer) keys.nextElement());
                event.label = ids;
            } else if (event.y == valueEvent) {
                if (event.payload instanceof Style) {
                    // A Style payload replaces style 0 and persists it; any other payload only
                    // reads, and the label returns the current style either way.
                    styles.put(currentId, (Style) event.payload);
                    store.save((new StringBuffer()).append("s").append(currentId).toString(), (Style) event.payload);
                    refreshScene();
                }
                event.label = styles.get(currentId);
            }
        }
    }

    static  {
        // Each name is registered once here, and handleEvent compares event.y against the returned
        // ids.
        valueEvent = EventType.register("value");
        addEvent = EventType.register("add");
        getEvent = EventType.register("get");
        getIdEvent = EventType.register("getId");
        removeEvent = EventType.register("remove");
        idEvent = EventType.register("id");
        ifEvent = EventType.register("if");
    }
}
