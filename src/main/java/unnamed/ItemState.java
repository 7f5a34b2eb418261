/*
 * Mutable state for one item: size, alignment, visibility and input flags, left, right and up
 * links, three colour slots and a count, all public with no behaviour.
 */
package unnamed;

public final class ItemState {
	public Canvas owner;

	public int width;

	public int height;

	public byte align;

	public byte valign;

	public boolean visible = false;

	public boolean enabled = false;

	public boolean focused = false;

	public boolean pressed = false;

	public ObjectRefValue leftLink = null;

	public ObjectRefValue rightLink = null;

	public ObjectRefValue upLink = null;

	public final int colors[] = new int[3];

	public int count = 0;

	public final String toString() {
		return "CLASS{88}";
	}
}
