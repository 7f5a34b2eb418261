package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * An image value (type 4). In a stream it is the length of a PNG file as an int, then its bytes;
 * a bundled one loads itself from its path.
 */
public final class Bitmap extends Value implements PathLoadable, SizedResource, Kinded, Sized {

	public Image image;

	private byte[] data;

	public final String toString() {
		return new StringBuffer().append("Bitmap(").append(getWidth()).append("x").append(getHeight()).append(")").toString();
	}

	public Bitmap() {
	}

	/**
	 * Loads the bundled file at once. A missing file is logged and leaves the bitmap not ready.
	 */
	public Bitmap(String path) {
		try {
			loadFrom(path);
		} catch (Exception e) {
			Log.error(this, e);
		}
	}

	public Bitmap(byte[] data) {
		setData(data);
	}

	public Bitmap(Image image) {
		this.image = image;
	}

	private void setData(byte[] bytes) {
		this.data = bytes;
		this.image = bytes != null && bytes.length > 0 ? Image.createImage(bytes, 0, bytes.length) : null;
	}

	public final void loadFrom(String path) throws IOException {
		InputStream is = ResourceLoader.open(new StringBuffer().append("/").append(path).toString());
		if (is == null) {
			throw new IOException(new StringBuffer().append("Нет файла ").append(path).toString());
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			setData(out.toByteArray());
		} finally {
			is.close();
		}
	}

	public final void readFrom(DefinitionReader reader) throws IOException {
		int length = reader.readInt();
		setData(length > 0 ? reader.readBytes(length) : null);
	}

	public final void writeTo(DataWriter writer) throws IOException {
		if (data == null) {
			writer.writeInt(0);
		} else {
			writer.writeInt(data.length);
			writer.writeBytes(data);
		}
	}

	public final boolean isReady() {
		return image != null;
	}

	public final int getWidth() {
		return image != null ? image.getWidth() : 0;
	}

	public final int getHeight() {
		return image != null ? image.getHeight() : 0;
	}

	/**
	 * Four bytes a pixel plus the file kept for writing.
	 */
	public final int getSize() {
		return (getWidth() * getHeight() << 2) + (data != null ? data.length : 0);
	}

	/**
	 * Images received from the server go to the record ring (kind 1).
	 */
	public final byte getKind() {
		return 1;
	}
}
