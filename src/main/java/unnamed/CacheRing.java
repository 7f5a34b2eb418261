/*
 * Spreads writes round-robin over a ring of record files and reads from the newest file back to
 * the oldest. The ring size comes from a stored option and defaults to 10.
 */
package unnamed;

public class CacheRing {

    private int cacheCount = 10;

    private int cursor = 0;

    private final IndexedRecordFile[] caches;

    private static int key = Constants.lookup("RMSCOL");

    public final byte version;

    /**
     * The ring size is taken from the option stored under key. If it is absent or the lookup
     * fails, the size stays 10. Files are named name + "x" + index, for example "ax0" to "ax9" for
     * name "a".
     */
    public CacheRing(String name, byte version) {
        try {
            IntHolder iKey = (IntHolder) ChoicePanel.options.get(new Integer(key));
            if (iKey == null) {
                iKey = new IntHolder(10);
            }
            cacheCount = iKey.value;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.version = version;
        caches = new IndexedRecordFile[cacheCount];
        for (int j = 0; j < cacheCount; j++) {
            caches[j] = new IndexedRecordFile(new StringBuffer().append(name).append("x").append(j).toString(), version);
        }
    }

    public void put(String key, byte[] data) {
        // The cursor moves before the write, so the first put goes to file 1 and file 0 is reached
        // only after a full turn. cacheCount must be above zero for the modulo.
        cursor = (cursor + 1) % cacheCount;
        caches[cursor].write(key, data);
    }

    /**
     * Searches from cursor down to 0, then from the last index down to cursor + 1, so a newer copy
     * of a key shadows older ones. With 10 files and cursor 3 the order is 3, 2, 1, 0, 9, ... 4.
     */
    public byte[] get(String key) {
        for (int i = cursor; i >= 0; i--) {
            byte[] data = caches[i].read(key);
            if (data != null) {
                return data;
            }
        }
        for (int i = cacheCount - 1; cursor < i; i--) {
            byte[] data = caches[i].read(key);
            if (data != null) {
                return data;
            }
        }
        return null;
    }
}
