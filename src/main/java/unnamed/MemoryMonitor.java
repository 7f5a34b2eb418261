/*
 * A widget that, on PAINT, draws a bar of heap use with outlines for resource-cache figures and
 * four lines of text, and on LAYOUT sizes itself to four text lines high and the full view width.
 * Each paint compares free memory with the value saved at the previous paint to show how much it
 * changed.
 */
package unnamed;

public final class MemoryMonitor extends AbstractElement implements Layoutable {
	private Runtime runtime = Runtime.getRuntime();

	private long lastFree;

	private int barHeight;

	public final String toString() {
		return "CLASS{67}";
	}

	public MemoryMonitor() {
		this(Defaults.defaultContext);
	}

	public MemoryMonitor(ElementContext scope) {
		super(scope);
	}

	/**
	 * Splits a byte count into megabytes, leftover kilobytes and leftover bytes: 3146752 gives
	 * 3073 kilos, so 3, then 1, then 0, followed by a fixed suffix.
	 */
	private static String formatBytes(long value) {
		long kilos = value / 1024L;
		long megs = kilos / 1024L;
		return new StringBuffer().append(megs).append(" ").append(kilos - (megs << 10)).append(" ").append(value % 1024L)
				.append("б").toString();
	}

	public final void handleEvent(GameObject event) {
		if (event.y == EventIds.PAINT && event.payload instanceof Canvas) {
			Canvas canvas = (Canvas) event.payload;
			ResourceCache rc = ResourceCache.instance;
			long free = this.runtime.freeMemory();
			long total = this.runtime.totalMemory();
			canvas.setColor(16777215);
			canvas.fillRect(this.x, this.y, this.width, this.height);
			canvas.setColor(16724530);
			// Widths scale each amount by width over total in long arithmetic so the product
			// cannot overflow int; the filled part is used memory, total minus free.
			canvas.fillRect(this.x, this.y, (int) ((long) this.width * (total - free) / total), this.height);
			canvas.setColor(0);
			// Outlines from left to right: the cache's loaded plus extra bytes, then the current
			// cache size, and at the right edge the room left below the cache limit.
			canvas.drawRect(this.x, this.y, (int) ((long) this.width * ResourceCache.getTotal() / total), this.height);
			canvas.drawRect(this.x + (int) ((long) this.width * ResourceCache.getTotal() / total), this.y,
					(int) ((long) this.width * rc.getCacheSize() / total), this.height);
			canvas.drawRect(this.x + this.width - (int) ((long) this.width * (rc.getLimit() - rc.getCacheSize()) / total), this.y,
					(int) ((long) this.width * (rc.getLimit() - rc.getCacheSize()) / total), this.height);
			canvas.drawString(new StringBuffer().append(formatBytes(free)).append(":free").toString(), this.x + 1, this.y, this.width);
			canvas.drawString(new StringBuffer().append(formatBytes(total)).append(":all").toString(), this.x + 1, this.y + this.barHeight, this.width);
			// On the first paint lastFree is still 0, so this shows a negative change.
			canvas.drawString(new StringBuffer().append(formatBytes(this.lastFree - free)).append(":changes").toString(), this.x + 1,
					this.y + (this.barHeight << 1), this.width);
			canvas.drawString(new StringBuffer().append("").append(rc.cacheCount()).append(" ").append(ResourceCache.instance.getVersion())
					.append(":count").toString(), this.x + 1, this.y + (this.barHeight) * 3, this.width);
			this.lastFree = free;
		} else if (event.y == EventIds.LAYOUT) {
			// Four lines tall, one per drawString row at barHeight steps; barHeight is set only
			// here, so rows share one y until the first layout.
			this.height = (this.barHeight = Canvas.fontHeight(this.font)) << 2;
			if (event.view == null) {
				Log.warn(this, "xcP.cEB==null");
			} else {
				this.width = event.view.screenWidth;
			}
		}
	}
}
