package unnamed;

/**
 * The payload of MSG_SETTINGS: the setting a caller reads or replaces.
 */
public final class Config {

	public int value;

	public final String toString() {
		return "" + value;
	}

	public Config(int value) {
		this.value = value;
	}
}
