/*
 * A singleton cache of loaded resources keyed by name, whose evictStale drops entries not used
 * within the last tick. loadData serves a cached entry or calls load, which tries a bundled file
 * for names starting with '!', then two record stores for the current protocol version, and
 * otherwise queues the name. A background thread moves queued names to the loading list and posts
 * load requests to GameObject.serverLayer. Replies come back through saveRecord, which caches the
 * value, persists it if it is Kinded and starts the thread again. The lock object guards the cache
 * and name lists during lookup and saving.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ResourceCache extends DataReceiver implements Runnable {
	/**
	 * Maps resource name to CacheEntry; cacheSize is increased by each stored entry's estimated
	 * size and reduced as evictStale removes entries.
	 */
	private final Hashtable cache = new Hashtable();

	private final Object lock = new Object();

	/**
	 * Names waiting for the loader thread; loadingNames holds names whose request was posted but
	 * whose reply saveRecord has not yet stored.
	 */
	private Vector pendingNames = new Vector();

	private Vector loadingNames = new Vector();

	public static long loadedBytes = 0L;

	public static long extraBytes = 0L;

	/**
	 * Reported by getLimit: 100000 plus a third of the memory size GameHost reports.
	 */
	private long limit = 100000L + GameHost.getMemorySize() / 3L;

	private long cacheSize = 0L;

	private int counter = 0;

	private long tick = 0L;

	private boolean dirty = false;

	/**
	 * Names whose bundled load threw; later lookups drop the leading '!' and go straight to the
	 * stores or the server.
	 */
	private Vector failedNames = new Vector();

	private boolean loaderIdle = true;

	private CacheRing recordStore;

	private IndexedRecordFile extraStore;

	public static final ResourceCache instance = new ResourceCache();

	public final String toString() {
		return "CLASS{90}";
	}

	public final long getLimit() {
		return this.limit;
	}

	private ResourceCache() {
	}

	public final int cacheCount() {
		return this.cache.size();
	}

	public final long getCacheSize() {
		return this.cacheSize;
	}

	final long getTick() {
		return this.tick;
	}

	public static long getTotal() {
		return loadedBytes + extraBytes;
	}

	public final int getVersion() {
		return 0;
	}

	/**
	 * Scans only when something was stored since the last call, removing each entry whose lastUsed
	 * is older than the previous tick: at tick 10 an entry last used at 8 goes, while one used at
	 * 9 stays. The tick advances on every call.
	 */
	public final void evictStale() {
		if (this.dirty) {
			this.dirty = false;
			Enumeration entries = this.cache.elements();
			while (entries.hasMoreElements()) {
				CacheEntry entry;
				if ((entry = (CacheEntry) entries.nextElement()).lastUsed < this.tick - 1L) {
					this.cache.remove(entry.key);
					this.cacheSize -= entry.size;
				}
			}
		}
		this.tick += 1L;
	}

	/**
	 * Marks the cache dirty so the next evictStale call scans it.
	 */
	private void store(String key, Operand value, long size) {
		this.dirty = true;
		this.cacheSize += size;
		this.cache.put(key, new CacheEntry(this, key, value, size));
	}

	/**
	 * Returns the value, or null when the name is neither bundled nor stored; with reloadAfter the
	 * name is then queued for the loader thread.
	 */
	private Operand load(String name, boolean reloadAfter) {
		try {
			// A leading '!' marks a bundled file whose type is chosen by its last four characters;
			// the exact name !!Camera is captured instead.
			if (name.charAt(0) == '!') {
				if (name.charAt(1) == '!') {
					if (name.equals("!!Camera")) {
						return CameraCapture.capture();
					}
				}
				Operand resource;
				if (name.length() > 4) {
					String extension;
					if ((extension = name.substring(name.length() - 4)).equalsIgnoreCase(".png")) {
						resource = new Bitmap();
					} else if (extension.equalsIgnoreCase(".anm")) {
						resource = new Animation();
					} else if (extension.equalsIgnoreCase(".htm")) {
						resource = new HtmlPage();
					} else if (extension.equalsIgnoreCase(".map")) {
						resource = new MapView(Defaults.defaultContext);
					} else {
						Log.errorIn("S_Number.class", new StringBuffer().append("Неизвестное расширение файла(").append(name)
								.append(")").toString());
						resource = null;
					}
				} else {
					Log.errorIn("S_Number.class",
							new StringBuffer().append("Слишком короткое имя. Отсутствует расширение файла.(")
									.append(name).append(")").toString());
					resource = null;
				}
				Operand data = resource;
				try {
					// A null resource from an unknown or missing extension is still stored under
					// the name, with the default estimate of 20 + 2 * 1000 = 2020.
					if (data != null) {
						if (data instanceof PathLoadable) {
							((PathLoadable) data).loadFrom(name.substring(1));
						} else {
							InputStream is = ResourceLoader
									.open(new StringBuffer().append("/").append(name.substring(1)).toString());
							try {
								data.readFrom(new DefinitionReader(is, Sender.VERSION));
							} finally {
								is.close();
							}
						}
					}
					this.store(name, data, estimateSize(data, 1000L));
					return data;
				} catch (Exception ex) {
					this.failedNames.addElement(name);
					name = name.substring(1);
				}
			}
			// Without a protocol the stores are skipped and the name can only be queued.
			if (protocol != null) {
				this.initStores(protocol.getVersion());
				byte[] bytes;
				// The primary store is tried first, then the indexed store.
				if ((bytes = this.recordStore.get(name)) == null) {
					bytes = this.extraStore.read(name);
				}
				if (bytes != null) {
					try {
						ByteArrayInputStream obj = null;
						try {
							DefinitionReader dr = new DefinitionReader(obj = new ByteArrayInputStream(bytes), protocol.getVersion());
							// flagged payload: skip the flag byte and decode the rest
							if (protocol.getVersion() >= 17 && dr.readBoolean()) {
								obj.close();
								byte[] start = new byte[bytes.length - 1];
								System.arraycopy(bytes, 1, start, 0, start.length);
								obj = new ByteArrayInputStream(ByteCodec.decode(start));
								dr = new DefinitionReader(obj, protocol.getVersion());
							}
							// From version 18 a string follows the definitions and precedes the
							// value; it is read and discarded here, matching the name that
							// saveRecord reads.
							dr.readDefinitions();
							if (dr.version >= 18) {
								dr.readString();
							}
							Operand resource = ValueCodec.readValue(dr);
							this.store(name, resource, estimateSize(resource, bytes.length));
							return resource;
						} finally {
							if (obj != null) {
								obj.close();
							}
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			if (reloadAfter) {
				this.pendingNames.addElement(name);
				this.startLoaderThread();
			}
			return null;
		} catch (Exception e) {
			Log.error(this, e, new StringBuffer().append("Ошибка загрузки с ресурса. sFileName=").append(name).toString());
			return null;
		}
	}

	/**
	 * Clears both name lists; the cache map itself is not touched here.
	 */
	protected final void reset() {
		super.reset();
		this.pendingNames.removeAllElements();
		this.loadingNames.removeAllElements();
	}

	/**
	 * A SizedResource reports its own size plus 30; anything else counts as twice the byte length
	 * plus 20, so 500 bytes gives 1020.
	 */
	private static long estimateSize(Operand value, long bytes) {
		long defaultEstimate = 20L + (bytes << 1);
		if (value instanceof SizedResource) {
			return 30L + ((SizedResource) value).getSize();
		}
		return defaultEstimate;
	}

	public final Bitmap loadImage(String name, boolean loadEvenIfNotFound) {
		try {
			return (Bitmap) this.loadData(name, loadEvenIfNotFound);
		} catch (Exception e) {
			Log.error(this, e, new StringBuffer().append("Image xsFileName=").append(name).toString());
			return null;
		}
	}

	/**
	 * While the name is pending or in flight this returns null without loading, so callers keep
	 * asking until saveRecord has stored it. A name in failedNames is looked up without its first
	 * character.
	 */
	public final Operand loadData(String name, boolean loadEvenIfNotFound) {
		if (this.failedNames.contains(name)) {
			name = name.substring(1);
		}
		try {
			synchronized (this.lock) {
				CacheEntry entry;
				if ((entry = (CacheEntry) this.cache.get(name)) != null) {
					return entry.getValue();
				}
				if (!this.pendingNames.contains(name) && !this.loadingNames.contains(name)) {
					return this.load(name, loadEvenIfNotFound);
				}
				return null;
			}
		} catch (Exception e) {
			Log.error(this, e, new StringBuffer().append("Data xsFileName=").append(name).toString());
			return null;
		}
	}

	/**
	 * Synchronized on the instance, so the loaderIdle check and set cannot interleave between
	 * callers; if the thread fails to start, the flag is reset so a later call can try again.
	 */
	private synchronized void startLoaderThread() {
		if (this.loaderIdle) {
			this.loaderIdle = false;
			try {
				new Thread(this).start();
			} catch (Exception e) {
				this.loaderIdle = true;
			}
		}
	}

	/**
	 * When requests are still in flight it waits 70 ms before posting more.
	 */
	public final void run() {
		try {
			try {
				if (!this.loadingNames.isEmpty()) {
					Thread.sleep(70L);
				}
			} catch (Exception e) {
				Log.error(this, e, "Ошибка. Пометка класса:");
			}
			// move each pending name to the loading list and post a load request for it
			while (!this.pendingNames.isEmpty()) {
				String name;
				this.loadingNames.addElement(name = (String) this.pendingNames.elementAt(0));
				this.pendingNames.removeElement(name);
				GameObject.serverLayer.handleEvent(new GameObject(GameObject.serverLayer, EventIds.FILE_SERVICE, EventIds.LOAD_FILE,
						new TextPayload(new StringBuffer().append("!").append(name).toString())));
			}
		} finally {
			// The flag is reset even if posting a request throws, so later queuing can start a new
			// thread; a name queued while the loop was ending starts one at once.
			this.loaderIdle = true;
			if (!this.pendingNames.isEmpty()) {
				this.startLoaderThread();
			}
		}
	}

	private void initStores(byte version) {
		if (this.recordStore == null || this.recordStore.version != version) {
			this.recordStore = new CacheRing("RMSFILE1", version);
		}
		if (this.extraStore == null || this.extraStore.version != version) {
			this.extraStore = new IndexedRecordFile("RMSFILE1X", version);
		}
	}

	/**
	 * Handles one reply. Before version 18 the reply carries no name, so it is matched to the
	 * oldest in-flight name, which relies on replies arriving in request order. From version 18
	 * the reply names the file with a leading '!', which is stripped before matching.
	 */
	protected final void saveRecord(byte[] bytes, DefinitionReader dr) throws IOException {
		synchronized (this.lock) {
			String name;
			if (dr.version < 18) {
				name = (String) this.loadingNames.elementAt(0);
				this.loadingNames.removeElementAt(0);
			} else {
				String realName;
				if ((realName = dr.readString()) == null) {
					throw new ScriptException("file name=null");
				}
				name = realName.substring(1);
				if (this.loadingNames.contains(name)) {
					this.loadingNames.removeElement(name);
				} else {
					Log.warn(this, new StringBuffer().append("Input fileName=").append(name).append(" vecNameLoad=")
							.append(this.loadingNames.toString()).toString());
				}
			}
			Operand data;
			// Only a Kinded value is persisted, with its raw bytes. Kind 1 goes to the primary
			// store, and any other kind to the indexed store.
			if ((data = ValueCodec.readValue(dr)) instanceof Kinded && protocol != null) {
				this.initStores(protocol.getVersion());
				if (((Kinded) data).getKind() == 1) {
					this.recordStore.put(name, bytes);
				} else {
					this.extraStore.write(name, bytes);
				}
			}
			// The value is cached even when it is not persisted, and the loader thread is
			// restarted so names queued meanwhile get sent.
			this.store(name, data, estimateSize(data, bytes.length));
			this.startLoaderThread();
		}
	}
}
