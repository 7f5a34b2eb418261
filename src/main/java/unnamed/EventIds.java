package unnamed;

/**
 * The ids under the names that GameObject, MemoryMonitor, ResourceCache and RunningLine use.
 */
public class EventIds extends EventType {
    public static final int FILE_SERVICE = register("FILE");
    public static final int LOAD_FILE = register("LOAD_FILE");
}
