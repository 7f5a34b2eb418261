/*
 * A frame that stands for another object by an integer id: only the id is serialized, events are
 * ignored, and equality and hashing use the id alone.
 */
package unnamed;

import java.io.IOException;

public final class ObjectRef implements Frame {
    private int id;
    private Frame target;

    public ObjectRef() {
        target = null;
    }

    /**
     * Reads the single int that writeTo writes first.
     */
    public final void readFrom(DefinitionReader reader) {
        id = reader.readInt();
    }

    public final void writeTo(DataWriter writer) throws IOException {
        writer.writeInt(id);
        (objectClass != null ? objectClass
                : (objectClass = loadClass("java.lang.Object"))).hashCode();
    }

    public final void handleEvent(GameObject event) {
    }

    public final boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ObjectRef other = (ObjectRef) obj;
        if (id != other.id)
            return false;
        return true;
    }

    public final int hashCode() {
        return id;
    }

    private static Class objectClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked error that carries the
     * original message.
     */
    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
