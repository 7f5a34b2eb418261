package unnamed;

/**
 * Часы анимации: миллисекунды с создания.
 */
public final class Ticker {

	private final long start = System.currentTimeMillis();

	/**
	 * Milliseconds since the ticker was made, never negative. MapView picks the gear frame with
	 * tick()/225%2, so the frame changes every 225 ms.
	 */
	public final int tick() {
		return (int) ((System.currentTimeMillis() - start) & 0x7fffffff);
	}
}
