package unnamed;

import java.util.Vector;

/**
 * The content list of a RichTextComponent: its elements in order, which of them has focus, which
 * was last touched by the pointer, and the spacing the alignments use (attributes: low byte the
 * gap between elements on a line, next byte the gap between lines).
 */
public final class Graphics2 {

    private final Vector items = new Vector();

    private int attributes = 3 | (2 << 8);

    /**
     * -1 when nothing has focus.
     */
    private int focusedIndex = -1;

    private int selectedIndex = -1;

    private int paintStart = 0;

    private int paintEnd = Integer.MAX_VALUE;

    /**
     * The component this is the content of: the elements put in get it as their parent.
     */
    private final AbstractElement owner;

    public Graphics2(AbstractElement owner) {
        this.owner = owner;
    }

    private void adopt(ListValue element) {
        if (element instanceof AbstractElement) {
            ((AbstractElement) element).parent = owner;
        }
    }

    public String toString() {
        return "Graphics2" + items.toString();
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public ListValue get(int i) {
        return (ListValue) items.elementAt(i);
    }

    public void add(ListValue element) {
        items.addElement(element);
        adopt(element);
    }

    /**
     * Without a place the element goes to the end; otherwise to the place's index (kept within the
     * list).
     */
    public void insert(ListValue element, ShapeInfo where) {
        if (where == null) {
            add(element);
            return;
        }
        int i = where.index;
        if (i < 0) {
            i = 0;
        } else if (i > items.size()) {
            i = items.size();
        }
        items.insertElementAt(element, i);
        adopt(element);
        if (focusedIndex >= i) {
            focusedIndex++;
        }
        if (selectedIndex >= i) {
            selectedIndex++;
        }
    }

    /**
     * The new element takes the place (position and size) of the one it replaces.
     */
    public void set(ListValue element, int i) {
        ListValue old = get(i);
        element.x = old.x;
        element.y = old.y;
        element.width = old.width;
        element.height = old.height;
        items.setElementAt(element, i);
        adopt(element);
    }

    public void remove(int i) {
        if (i < 0 || i >= items.size()) {
            return;
        }
        items.removeElementAt(i);
        if (focusedIndex == i) {
            focusedIndex = -1;
        } else if (focusedIndex > i) {
            focusedIndex--;
        }
        if (selectedIndex == i) {
            selectedIndex = -1;
        } else if (selectedIndex > i) {
            selectedIndex--;
        }
    }

    public void removeAll() {
        items.removeAllElements();
        focusedIndex = -1;
        selectedIndex = -1;
    }

    public int getAttributes() {
        return attributes;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }

    /**
     * The place of element i, for effects that replace it.
     */
    public Offset getPosition(int i) {
        ListValue el = get(i);
        return new Offset(el.x, el.y, el.getWidth(), el.getHeight());
    }

    /**
     * Limits the next PAINT dispatch to elements start..end-1 and refreshes the focused element's
     * frame: it gets a FOCUS along the focus chain (master FOCUSED), which lasts one paint.
     */
    public void beginPaint(int start, int end) {
        paintStart = start;
        paintEnd = end;
        if (focusedIndex != -1) {
            ListValue el = get(focusedIndex);
            GameObject refresh = new GameObject(EventType.FOCUSED, EventType.FOCUS, el);
            refresh.view = ClientMain.instance;
            el.handleEvent(refresh);
        }
    }

    public void dispatchToAll(GameObject event) {
        boolean painting = event.y == EventType.PAINT;
        for (int i = 0; i < items.size(); i++) {
            if (painting && (i < paintStart || i >= paintEnd)) {
                continue;
            }
            get(i).handleEvent(event);
        }
        if (painting) {
            paintStart = 0;
            paintEnd = Integer.MAX_VALUE;
        }
    }

    public void dispatchToFocused(GameObject event) {
        if (focusedIndex != -1 && focusedIndex < items.size()) {
            get(focusedIndex).handleEvent(event);
        }
    }

    public void dispatchToSelected(GameObject event) {
        if (selectedIndex != -1 && selectedIndex < items.size()) {
            get(selectedIndex).handleEvent(event);
        }
    }

    public int getFocusedIndex() {
        return focusedIndex;
    }

    /**
     * An element is focusable when it answers FOCUSABLE with a label. The query carries the
     * client's view, as the elements' own events do.
     */
    private boolean isFocusable(int i) {
        GameObject query = new GameObject(EventType.ANY, EventType.FOCUSABLE, null);
        query.view = ClientMain.instance;
        get(i).handleEvent(query);
        return query.label != null;
    }

    public void focusFirst() {
        focusedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (isFocusable(i)) {
                focusedIndex = i;
                return;
            }
        }
    }

    public void focusLast() {
        focusedIndex = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (isFocusable(i)) {
                focusedIndex = i;
                return;
            }
        }
    }

    /**
     * Moves the focus by the move byte: bits 1 (left) and 4 (up) go back, bits 2 (right) and 8
     * (down) go forward, to the nearest focusable element within start..end-1. Returns its index,
     * now focused, or -1 if there is none (the focus stays).
     */
    public int findNext(byte key, int start, int end) {
        int step;
        if ((key & (1 | 4)) != 0) {
            step = -1;
        } else if ((key & (2 | 8)) != 0) {
            step = 1;
        } else {
            return -1;
        }
        if (start < 0) {
            start = 0;
        }
        if (end > items.size()) {
            end = items.size();
        }
        int i = focusedIndex;
        // With no focus, or the focus before the window going forward (or past it going back),
        // the search starts at the window's edge.
        if (step > 0 ? i < start : i == -1 || i >= end) {
            i = step > 0 ? start - 1 : end;
        }
        for (i += step; i >= start && i < end; i += step) {
            if (isFocusable(i)) {
                focusedIndex = i;
                return i;
            }
        }
        return -1;
    }

    private int indexAt(int px, int py, int start, int end) {
        if (start < 0) {
            start = 0;
        }
        if (end > items.size()) {
            end = items.size();
        }
        for (int i = start; i < end; i++) {
            ListValue el = get(i);
            if (el.x <= px && px < el.x + el.getWidth() && el.y <= py && py < el.y + el.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Focuses the focusable element under the point, if any.
     */
    public void focusAt(Offset pos, int start, int end) {
        int i = indexAt(pos.x, pos.y, start, end);
        if (i != -1 && isFocusable(i)) {
            focusedIndex = i;
        }
    }

    /**
     * The element under the pointer becomes the selected one (none where no element is), and takes
     * focus if it can; elsewhere the focus stays.
     */
    public void handlePointer(int px, int py, int start, int end) {
        int i = indexAt(px, py, start, end);
        selectedIndex = i;
        if (i != -1 && isFocusable(i)) {
            focusedIndex = i;
        }
    }
}
