package unnamed;

/**
 * One cached value with its estimated size and the tick at which it was last handed out.
 */
final class CacheEntry {
	private final ResourceCache cache;

	public final String key;

	private final Operand value;

	public final long size;

	public long lastUsed;

	public CacheEntry(ResourceCache cache, String key, Operand value, long size) {
		this.cache = cache;
		this.key = key;
		this.value = value;
		this.size = size;
		this.lastUsed = cache.getTick();
	}

	/**
	 * Each read marks the entry as used at the current tick, so evictStale keeps it.
	 */
	public final Operand getValue() {
		this.lastUsed = this.cache.getTick();
		return this.value;
	}
}
