/*
 * An event passed between layers: x and y carry two integer ids, named through EventIds in
 * toString, payload carries the event's data, and layer and view hold the target and the screen it
 * draws on. When view is set, helpers change the view's size, translation and clip, returning a
 * restorer object created before the change; RunningLine calls run on one after handling the
 * event. Only x, y and payload are serialized, while layer, view, label, shape and effect are not.
 */
package unnamed;

import java.io.IOException;

public class GameObject implements Operand {
	public int x;

	public int y;

	public Object payload = null;

	public Object label = null;

	public Layoutable layer = null;

	public ClientMain view = null;

	public ShapeInfo shape;

	public Settings effect;

	/**
	 * The label, or ... when there is none, is followed by =, the names of x and y joined by a
	 * dot, and the payload in parentheses, which stay empty when payload is null.
	 */
	public String toString() {
		String ret = "CLASS{11}";
		if (this.label != null) {
			ret = new StringBuffer().append(ret).append(this.label.toString()).append("=").toString();
		} else {
			ret = new StringBuffer().append(ret).append("...=").toString();
		}
		ret = new StringBuffer().append(ret).append(EventIds.nameOf(this.x)).append(".").append(EventIds.nameOf(this.y)).append("(").toString();
		if (this.payload != null) {
			ret = new StringBuffer().append(ret).append(this.payload.toString()).toString();
		}
		ret = new StringBuffer().append(ret).append(")").toString();

		return ret;
	}

	public static Layoutable baseLayer;

	/**
	 * Pointer position in view coordinates: a global pointerX of 100 with a view translated by 20
	 * gives 80; without a view the global value is returned unchanged.
	 */
	public final int getPointerX() {
		int ret = ClientMain.pointerX;
		if (this.view != null) {
			ret -= this.view.screenInfo.getTranslateX();
		}
		return ret;
	}

	public final int getPointerY() {
		int ret = ClientMain.pointerY;
		if (this.view != null) {
			ret -= this.view.screenInfo.getTranslateY();
		}
		return ret;
	}

	public GameObject() {
	}

	public GameObject(DefinitionReader dr) throws IOException {
		this.read(dr);
	}

	public GameObject(Layoutable layer, int masterId, int contentId, Object payload) {
		this.layer = layer;
		this.x = masterId;
		this.y = contentId;
		this.payload = payload;
	}

	/**
	 * Only the layer is taken from the given event, so view stays null on the new event and the
	 * view-based helpers have no view to work on.
	 */
	public GameObject(GameObject event, int masterId, int contentId, Object payload) {
		this.layer = event.layer;
		this.x = masterId;
		this.y = contentId;
		this.payload = payload;
	}

	/**
	 * The ClientMain serves both as the view and as the layer.
	 */
	public GameObject(ClientMain source, int masterId, int contentId, Object payload) {
		this.view = source;
		this.layer = source;
		this.y = contentId;
		this.payload = payload;
		this.x = masterId;
	}

	/**
	 * Sets the view's size directly; any exception, as when view is null, is printed and the
	 * restorer is still returned. For a LAYOUT event whose payload is an IntHolder, the holder
	 * receives the new width.
	 */
	public final ScreenRestorer resizeTo(int screenWidth, int screenHeight) {
		ScreenRestorer restorer = new ScreenRestorer(this);
		try {
			this.view.screenWidth = screenWidth;
			this.view.screenHeight = screenHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.y == EventIds.LAYOUT && this.payload instanceof IntHolder) {
			((IntHolder) this.payload).value = screenWidth;
		}
		return restorer;
	}

	/**
	 * Multiplies before dividing, so integer division rounds down: a width of 240 at 50 percent
	 * gives 120. A LAYOUT event's IntHolder payload follows the new width.
	 */
	public final ScreenRestorer scale(int widthPercent, int heightPercent) {
		ScreenRestorer restorer = new ScreenRestorer(this);
		try {
			this.view.screenWidth = this.view.screenWidth * widthPercent / 100;
			this.view.screenHeight = this.view.screenHeight * heightPercent / 100;
			if (this.y == EventIds.LAYOUT && this.payload instanceof IntHolder) {
				((IntHolder) this.payload).value = this.view.screenWidth;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restorer;
	}

	/**
	 * Subtracts the deltas from the view size with no lower bound.
	 */
	public final ScreenRestorer shrink(int deltaWidth, int deltaHeight) {
		ScreenRestorer restorer = new ScreenRestorer(this);
		try {
			this.view.screenWidth -= deltaWidth;
			this.view.screenHeight -= deltaHeight;
			if (this.y == EventIds.LAYOUT && this.payload instanceof IntHolder) {
				((IntHolder) this.payload).value = this.view.screenWidth;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return restorer;
	}

	public static Layoutable overlayLayer;

	/**
	 * Unlike getPointerX, these expect view and its screenInfo to be set.
	 */
	public final int getTranslateX() {
		return this.view.screenInfo.getTranslateX();
	}

	public final int getTranslateY() {
		return this.view.screenInfo.getTranslateY();
	}

	public final void translate(int deltaX, int deltaY) {
		if (this.view == null || this.view.screenInfo == null) {
			return;
		}
		this.view.screenInfo.translate(deltaX, deltaY);
	}

	public final void translateAndShrink(int deltaX, int deltaY, int deltaWidth, int deltaHeight) {
		if (this.view == null || this.view.screenInfo == null) {
			return;
		}
		this.view.screenInfo.translate(deltaX, deltaY);
		this.view.screenWidth -= deltaWidth;
		this.view.screenHeight -= deltaHeight;
	}

	/**
	 * Returns null when there is no view or screenInfo, so callers must check before using the
	 * restorer; otherwise the origin moves to the list's position and the clip covers the list's
	 * size.
	 */
	public final ClipRestorer enter(ListValue list) {
		if (this.view == null || this.view.screenInfo == null) {
			return null;
		}
		ClipRestorer restorer = new ClipRestorer(this);
		if (this.view != null) {
			this.view.screenInfo.translate(list.x, list.y);
			this.view.screenInfo.setClip(0, 0, list.getWidth(), list.getHeight());
		}
		return restorer;
	}

	/**
	 * Like enter(list), but with a margin: the origin moves 4 left and 2 up, and the clip grows by
	 * 8 in width and 6 in height.
	 */
	public final ClipRestorer enter(ListValue list, int left, int top,
			int right, int bottom) {
		if (this.view == null || this.view.screenInfo == null) {
			return null;
		}
		ClipRestorer restorer = new ClipRestorer(this);
		if (this.view != null) {
			this.view.screenInfo.translate(list.x - 4, list.y - 2);
			this.view.screenInfo.setClip(0, 0, list.getWidth() + 4 + 4, list.getHeight() + 2 + 4);
		}
		return restorer;
	}

	public GameObject(int masterId, int contentId, Object payload) {
		this.x = masterId;
		this.y = contentId;
		this.payload = payload;
	}

	/**
	 * Reads x, y and then the payload through ValueCodec, the same order writeFields writes them.
	 */
	public void read(DefinitionReader dr) throws IOException {
		this.x = dr.readInt();
		this.y = dr.readInt();
		this.payload = ValueCodec.readValue(dr);
	}

	public void write(DataWriter w) throws IOException {
		this.writeFields(w);
	}

	/**
	 * The payload is cast to Operand before writing, so a payload of any other type fails with
	 * ClassCastException here.
	 */
	public final void writeFields(DataWriter w) throws IOException {
		w.writeInt(this.x);
		w.writeInt(this.y);
		ValueCodec.writeValue(w, (Operand) this.payload);
	}

	/**
	 * ResourceCache's loader thread posts its file-load requests to this layer, so it must be set
	 * before any name is queued there.
	 */
	public static Layoutable serverLayer;

	static {
		new StringValue();
	}
}
