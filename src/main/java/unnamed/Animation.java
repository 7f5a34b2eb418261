package unnamed;

import java.io.IOException;

/**
 * A looping sequence of images (a bundled ".anm" file): the frame count, then for each frame its
 * time in milliseconds and the image as a Bitmap writes it. It paints the frame due now.
 */
public final class Animation implements Operand, Layoutable, SizedResource, Sized {

	private Bitmap[] frames = new Bitmap[0];

	private int[] delays = new int[0];

	private int period = 0;

	private final long start = System.currentTimeMillis();

	public final void readFrom(DefinitionReader reader) throws IOException {
		int count = reader.readCompactInt();
		frames = new Bitmap[count];
		delays = new int[count];
		period = 0;
		for (int i = 0; i < count; i++) {
			delays[i] = reader.readCompactInt();
			period += delays[i];
			frames[i] = new Bitmap();
			frames[i].readFrom(reader);
		}
	}

	public final void writeTo(DataWriter writer) throws IOException {
		writer.writeCompactInt(frames.length);
		for (int i = 0; i < frames.length; i++) {
			writer.writeCompactInt(delays[i]);
			frames[i].writeTo(writer);
		}
	}

	/**
	 * With frames of 100 and 200 ms, 250 ms after loading the second frame shows, after 350 the
	 * first again.
	 */
	public final Bitmap currentFrame() {
		if (frames.length == 0) {
			return null;
		}
		long t = period > 0 ? (System.currentTimeMillis() - start) % period : 0L;
		int i = 0;
		while (i < frames.length - 1 && t >= delays[i]) {
			t -= delays[i];
			i++;
		}
		return frames[i];
	}

	public final void handleEvent(GameObject event) {
		if (event.y == EventIds.PAINT && event.payload instanceof Canvas) {
			Bitmap frame = currentFrame();
			if (frame != null && frame.isReady()) {
				((Canvas) event.payload).drawBitmap(frame, 0, 0);
			}
		}
	}

	public final int getWidth() {
		return frames.length > 0 ? frames[0].getWidth() : 0;
	}

	public final int getHeight() {
		return frames.length > 0 ? frames[0].getHeight() : 0;
	}

	public final int getSize() {
		int size = 0;
		for (int i = 0; i < frames.length; i++) {
			size += frames[i].getSize();
		}
		return size;
	}
}
