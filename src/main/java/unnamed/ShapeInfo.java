package unnamed;

/**
 * Where an inserted element goes (GameObject.shape of an INSERT_CONTENT event): the index in the
 * content list.
 */
public final class ShapeInfo {

	public int index;

	public ShapeInfo(int index) {
		this.index = index;
	}
}
