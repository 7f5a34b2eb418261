package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A record store of byte records by name (a slot of the cache ring, and the store "RMSFILE1X").
 * Each record starts with its name, as the index of RmsStore reads it, so the names are found
 * again after a restart; read returns the bytes after the name.
 */
final class IndexedRecordFile extends RmsStore {

	public IndexedRecordFile(String name, byte version) {
		super(name, version);
	}

	public final void write(String name, byte[] data) {
		try {
			DataWriter writer = new DataWriter(version);
			writer.writeString(name);
			writer.writeBytes(data);
			put(name, writer.toByteArray());
		} catch (IOException e) {
			Log.error(this, e);
		}
	}

	public final byte[] read(String name) {
		byte[] record = get(name);
		if (record == null) {
			return null;
		}
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(record);
			new DefinitionReader(in, version).readString();
			byte[] data = new byte[in.available()];
			System.arraycopy(record, record.length - data.length, data, 0, data.length);
			return data;
		} catch (IOException e) {
			Log.error(this, e);
			return null;
		}
	}
}
