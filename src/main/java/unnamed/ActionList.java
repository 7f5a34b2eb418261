package unnamed;

import java.util.Vector;

/**
 * The client's services. A message addressed to one of them (its x equals the service's id) is
 * handled by that service and goes no further.
 */
public final class ActionList {

    private final Vector services = new Vector();

    public final void add(ValueHolder service) {
        services.addElement(service);
    }

    /**
     * Returns true when a service took the message, false when none is addressed.
     */
    public final boolean handle(GameObject message) {
        for (int i = 0; i < services.size(); i++) {
            ValueHolder service = (ValueHolder) services.elementAt(i);
            if (service.id == message.x) {
                service.handleEvent(message);
                return true;
            }
        }
        return false;
    }
}
