/*
 * Stores byte records by string key in one MIDP record store whose name includes the version. The
 * constructor scans every record and indexes the key string at its start against a tag holding the
 * record id and length. put and get reopen the store for each call and close it afterwards. Data
 * given to put should begin with its key in the form DefinitionReader.readString reads, or a new
 * instance will not find it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

class RmsStore {

    public final byte version;

    private final String storeName;

    /**
     * Shared by every instance, so the locked operations of all stores run one at a time.
     */
    private static final Object lock;

    private final Hashtable entries = new Hashtable();

    /**
     * Size in bytes as last read from the record store, plus the new record during put, and 0
     * after deleteStore.
     */
    private int size = 0;

    static {
        lock = new Object();
    }

    public RmsStore(String name, byte version) {
        this.version = version;
        // The version is part of the store name, so the same name with another version maps to a
        // separate record store. For example, name "a" with version 2 gives "x3av2".
        storeName = new StringBuffer().append("x3").append(name).append("v").append(this.version).toString();
        synchronized (lock) {
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore(storeName, true);

                RecordEnumeration re = store.enumerateRecords(null, null, false);
                while (re.hasNextElement()) {
                    int id = re.nextRecordId();
                    // A record whose key can't be read is logged and left out; the others are kept.
                    try {
                    byte[] data = store.getRecord(id);
                    ByteArrayInputStream bin = new ByteArrayInputStream(data);
                    DefinitionReader din = new DefinitionReader(bin,this.version);
                    String key = din.readString();
                    PriorityTag ref = new PriorityTag(this,id, data.length);
                    entries.put(key, ref);
                    bin.close();
                    } catch (Exception e) {
                        Log.error(this, e);
                    }
                }
                
                // Read after the scan, so the size counts every record, including any whose key
                // could not be read.
                size = store.getSize();
            } catch (Exception e) {
                Log.error(this, e);
            } finally {
                try {
                    if (store != null) {
                        store.closeRecordStore();
                    }
                } catch (Exception e) {
                    Log.error(this, e);
                }
            }
        }
    }

    public final String[] keys() {
        synchronized (lock) {
            // Copies the keys under the lock, in the Hashtable's enumeration order.
            String[] s = new String[entries.size()];
            Enumeration keys = entries.keys();
            for (int i = 0; i < s.length; i++) {
                s[i] = (String) keys.nextElement();
            }
            return s;
        }
    }

    public final int getSize() {
        return size;
    }

    protected final void put(String key, byte[] data) {
        synchronized (lock) {

            boolean deleteOnFail = false;
            RecordStore store = null;
            try {

                store = RecordStore.openRecordStore(storeName, true);
                // size becomes the current store size plus the new data length before the write.
                size = store.getSize();
                size += data.length;
                PriorityTag oldRec = (PriorityTag) entries.get(key);
                // An existing record for the key is deleted and unindexed first, so each key maps
                // to one record.
                if (oldRec != null) {
                    store.deleteRecord(oldRec.recordId);
                    entries.remove(key);
                    store.closeRecordStore();
                    store = RecordStore.openRecordStore(storeName, true);
                }
                PriorityTag newRec = new PriorityTag(this,store.addRecord(data, 0, data.length), data.length);
                entries.put(key, newRec);

            } catch (RecordStoreFullException e) {
                // Flags the store for deletion once it has been closed.
                deleteOnFail = true;
                Log.error(this, e);
            } catch (Exception e) {
                Log.error(this, e);
            } finally {
                if (store != null) {
                    try {
                        store.closeRecordStore();
                    } catch (Exception e) {
                        Log.error(this, e);
                    } finally {
                        // a full store is dropped entirely
                        if (deleteOnFail) {
                            // deleteStore takes the same lock; Java monitors are reentrant, so
                            // this call does not block.
                            deleteStore();
                        }
                    }
                }
            }

        }
    }

    public final void deleteStore() {
        synchronized (lock) {
            // With no indexed entries nothing is deleted. If the delete fails, the error is
            // printed, but the index and size are still cleared.
            if (entries.isEmpty()) {
                return;
            }
            try {
                RecordStore.deleteRecordStore(storeName);
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
            entries.clear();
            size = 0;
        }
    }

    protected final byte[] get(String key) {
        synchronized (lock) {

            PriorityTag recKey = (PriorityTag) entries.get(key);
            // An unknown key returns null without opening the store.
            if (recKey == null) {
                return null;
            }
            System.currentTimeMillis();
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore(storeName, true);
                byte data[] = store.getRecord(recKey.recordId);
                // The exception carries a message naming the key. The catch below logs it and
                // returns null, as it does for any read failure.
                if (data == null) {
                    throw new NullPointerException(new StringBuffer().append("Елемента с именем '").append(key).append("' в RMS нету.").toString());
                }
                return data;
            } catch (Exception e) {
                Log.error(this, e);
                return null;
            } finally {
                try {
                    if (store != null) {
                        store.closeRecordStore();
                    }
                } catch (Exception re) {
                    Log.error(this, re);
                }
            }
        }
    }
}
