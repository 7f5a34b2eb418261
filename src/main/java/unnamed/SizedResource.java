package unnamed;

/**
 * A resource that knows roughly how many bytes of memory it holds.
 */
public interface SizedResource {
	int getSize();
}
