/*
 * Implemented by objects that report their kind as one byte.
 */
package unnamed;

public interface Kinded {
    byte getKind();
}
