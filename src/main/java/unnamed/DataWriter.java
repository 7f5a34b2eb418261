package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Mirror of DefinitionReader: writes what it reads, in the layout of the given stream version.
 * Fonts and backgrounds are written as indices into shared tables that fontIndex and
 * backgroundIndex collect. A stream read with readDefinitions is written in two steps: the value
 * goes into a body writer (new DataWriter(version)), then writeDefinitions(body) writes the
 * tables and the body bytes to the real stream.
 */
public final class DataWriter {

	public final byte version;

	// Id of the container being written; -1 when none.
	public int id = -1;

	private final DataOutputStream output;

	private ByteArrayOutputStream buffer;

	private Vector fonts = new Vector();

	private Vector backgrounds = new Vector();

	public final String toString() {
		return "CLASS{84}";
	}

	public DataWriter(OutputStream os, byte version) {
		this.output = new DataOutputStream(os);
		this.version = version;
	}

	/**
	 * A writer into its own buffer, read back with toByteArray.
	 */
	public DataWriter(byte version) {
		this(new ByteArrayOutputStream(), version);
	}

	private DataWriter(ByteArrayOutputStream os, byte version) {
		this((OutputStream) os, version);
		this.buffer = os;
	}

	// A scratch writer that adds to the given writer's tables
	private DataWriter(byte version, DataWriter tables) {
		this(version);
		this.fonts = tables.fonts;
		this.backgrounds = tables.backgrounds;
	}

	public final byte[] toByteArray() {
		return buffer != null ? buffer.toByteArray() : null;
	}

	/**
	 * Ids are 1-based and 0 means none, as DefinitionReader.getFont resolves them. Equal fonts share
	 * one entry.
	 */
	public final int fontIndex(ElementContext font) {
		if (font == null) {
			return 0;
		}
		int i = fonts.indexOf(font);
		if (i < 0) {
			fonts.addElement(font);
			i = fonts.size() - 1;
		}
		return i + 1;
	}

	public final int backgroundIndex(ImageValue background) {
		if (background == null) {
			return 0;
		}
		int i = backgrounds.indexOf(background);
		if (i < 0) {
			backgrounds.addElement(background);
			i = backgrounds.size() - 1;
		}
		return i + 1;
	}

	/**
	 * Writes the tables that the body collected, in the form readDefinitions reads for this
	 * version, then the body's bytes. Before version 17 only the body is written. From version 26
	 * non-empty tables go into a length-prefixed block that is a definitions stream of its own (a
	 * zero length, then the inline tables); empty tables are a zero length followed by two zero
	 * counts. Inline tables are read with the reader that holds them, so a background there refers
	 * to the font table itself.
	 */
	public final void writeDefinitions(DataWriter body) throws IOException {
		if (version >= 17) {
			// A first pass adds the fonts that backgrounds use to the table before it is
			// written; the second pass then only finds entries already there.
			DataWriter tables = new DataWriter(version, body);
			for (int i = 0; i < body.backgrounds.size(); i++) {
				((ImageValue) body.backgrounds.elementAt(i)).writeTo(new DataWriter(version, body));
			}
			tables.writeTables(body.fonts, body.backgrounds);
			byte[] bytes = tables.toByteArray();
			if (version >= 26) {
				if (body.fonts.size() > 0 || body.backgrounds.size() > 0) {
					writeInt(bytes.length + 4);
				}
				writeInt(0);
			}
			writeBytes(bytes);
		}
		writeBytes(body.toByteArray());
	}

	// Fonts always precede backgrounds, as readDefinitions reads them.
	private void writeTables(Vector fonts, Vector backgrounds) throws IOException {
		writeCompactInt(fonts.size());
		for (int i = 0; i < fonts.size(); i++) {
			((ElementContext) fonts.elementAt(i)).writeTo(this);
		}
		writeCompactInt(backgrounds.size());
		for (int i = 0; i < backgrounds.size(); i++) {
			((ImageValue) backgrounds.elementAt(i)).writeTo(this);
		}
	}

	// 0..253 take one byte offset by 128; 126 prefixes 0..65535 as a short, 127 any other int
	public final void writeCompactInt(int value) throws IOException {
		if (value >= 0 && value <= 253) {
			output.writeByte(value - 128);
		} else if (value >= 0 && value <= 65535) {
			output.writeByte(126);
			output.writeShort(value + Short.MIN_VALUE);
		} else {
			output.writeByte(127);
			output.writeInt(value);
		}
	}

	/**
	 * Null and "" are both written as length 0, which reads back as null. Up to version 27 each
	 * character is one Windows-1251 byte; later ones are two-byte chars.
	 */
	public final void writeString(String s) throws IOException {
		int len = s == null ? 0 : s.length();
		writeCompactInt(len);
		if (version <= 27) {
			for (int i = 0; i < len; i++) {
				output.writeByte(toCp1251(s.charAt(i)));
			}
		} else {
			for (int i = 0; i < len; i++) {
				output.writeChar(s.charAt(i));
			}
		}
	}

	// Inverse of DataReader.readCp1251Char; characters it cannot give back become '?'
	private static int toCp1251(char c) {
		switch (c) {
			case '\u0490':
				return 165;
			case '\u0491':
				return 180;
			case '\u0404':
				return 170;
			case '\u0454':
				return 186;
			case '\u0406':
				return 178;
			case '\u0456':
				return 179;
			case '\u0407':
				return 175;
			case '\u0457':
				return 191;
			case '\u0401':
				return 168;
			case '\u0451':
				return 184;
		}
		if (c >= '\u0410' && c <= '\u044F') {
			return c - 1040 + 192;
		}
		// The ten bytes above stand for other letters when read, so their own characters cannot
		// be given back
		if (c < 192 && "\u00a5\u00b4\u00aa\u00ba\u00b2\u00b3\u00af\u00bf\u00a8\u00b8".indexOf(c) < 0) {
			return c;
		}
		return '?';
	}

	public final void writeBoolean(boolean b) throws IOException {
		output.writeBoolean(b);
	}

	public final void writeByte(int b) throws IOException {
		output.writeByte(b);
	}

	public final void writeBytes(byte[] b) throws IOException {
		output.write(b, 0, b.length);
	}

	public final void writeChar(int c) throws IOException {
		output.writeChar(c);
	}

	public final void writeFloat(float f) throws IOException {
		output.writeFloat(f);
	}

	public final void writeInt(int i) throws IOException {
		output.writeInt(i);
	}

	public final void writeLong(long l) throws IOException {
		output.writeLong(l);
	}

	public final void writeShort(int s) throws IOException {
		output.writeShort(s);
	}

	public final void flush() throws IOException {
		output.flush();
	}
}
