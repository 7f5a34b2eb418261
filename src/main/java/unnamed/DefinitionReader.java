/*
 * Reads a versioned binary definition stream: a table of fonts and a table of backgrounds, then
 * the primitive values, strings and ValueCodec arrays that element readers such as
 * RichTextComponent.readFrom pull from it. readDefinitions must run before getFont or
 * getBackground can resolve the one-based ids that later records carry. The version field picks
 * the layout: there are no tables before 17, the tables sit in a length-prefixed block from 26,
 * and strings use one-byte characters up to 27.
 */
package unnamed;

import java.io.IOException;

public final class DefinitionReader extends DataReader {

	public final byte version;
	private unnamed.ElementContext fonts[];
	private unnamed.ImageValue backgrounds[];

	public final String toString() {
		return "CLASS{83}";
	}

	private int depth = 0;

	public DefinitionReader(java.io.InputStream is, byte version) {
		super(is);
		this.version = version;
	}

	/**
	 * Ids are one-based and 0 means no font. An id past the table, a negative id, or a call while
	 * fonts is still null (as it stays for versions below 17) throws inside the try, is logged,
	 * and gives null.
	 */
	public final unnamed.ElementContext getFont(int id) {
		if (id == 0) {
			return null;
		}
		try {
			return fonts[id - 1];
		} catch (Exception z) {
			System.err.println(new StringBuffer().append("ReadFont id=").append(id).toString());
			z.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the same id rules as getFont, applied to the background table.
	 */
	public final unnamed.ImageValue getBackground(int id) {
		if (id == 0) {
			return null;
		}
		try {
			return backgrounds[id - 1];
		} catch (Exception z) {
			System.err.println(new StringBuffer().append("ReadBackground id=").append(id).toString());
			z.printStackTrace();
		}
		return null;
	}

	public final void readDefinitions() throws IOException {
		if (version < 17) {
			return;
		}
		if (version >= 26) {
			// from version 26 on the definitions are stored as a length-prefixed block
			int h1 = input.readUnsignedByte();
			int h2 = input.readUnsignedByte();
			int h3 = input.readUnsignedByte();
			int h4 = input.readUnsignedByte();
			// The four bytes form a big-endian length; for example, bytes 0, 0, 1, 44 give 256 +
			// 44 = 300.
			int blockLength = h1 << 24;
			blockLength += h2 << 16;
			blockLength += h3 << 8;
			blockLength += h4;
			// A zero length, or a negative one when the top byte is 128 or more, skips the block
			// path and reads the tables straight from this stream. With the same version, the
			// nested reader first reads its own four-byte length from the start of the block.
			if (blockLength > 0) {
				java.io.ByteArrayInputStream bais = null;
				try {
					bais = new java.io.ByteArrayInputStream(readBlock(blockLength));
					// The nested reader shares this version, so the block is parsed by the same
					// rules, and the tables it reads are this reader's.
					unnamed.DefinitionReader dr = new unnamed.DefinitionReader(bais, version);
					dr.readDefinitions();
					// readBlock consumed exactly blockLength bytes, so this stream now stands
					// right after the block.
					fonts = dr.fonts;
					backgrounds = dr.backgrounds;
				} finally {
					if (bais != null) {
						try {
							bais.close();
						} catch (java.io.IOException e) {
							e.printStackTrace();
						}
					}
				}
				return;
			}
		}
		// Versions 17 to 25, and an empty block prefix, read both tables inline in this order.
		fonts = readFonts(this);
		backgrounds = readBackgrounds(this);
	}

	// the arrays grow with the entries actually read
	private static unnamed.ElementContext[] readFonts(DefinitionReader r) throws IOException {
		// A count of zero gives an empty array, not null, so every nonzero id then resolves to
		// null through the logged catch.
		int count = r.readCompactInt();
		java.util.ArrayList<unnamed.ElementContext> list = new java.util.ArrayList<unnamed.ElementContext>();
		for (int f = 0; f < count; f++) {
			list.add(unnamed.ElementContext.readContext(r));
		}
		return list.toArray(new unnamed.ElementContext[list.size()]);
	}

	private static unnamed.ImageValue[] readBackgrounds(DefinitionReader r) throws IOException {
		int count = r.readCompactInt();
		java.util.ArrayList<unnamed.ImageValue> list = new java.util.ArrayList<unnamed.ImageValue>();
		for (int i = 0; i < count; i++) {
			list.add(unnamed.ImageValue.readImage(r));
		}
		return list.toArray(new unnamed.ImageValue[list.size()]);
	}

	private byte[] readBlock(int length) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Copies in chunks of at most 4096 bytes; for example, a length of 10000 is read as 4096,
		// 4096 and 1808. The stream's readFully throws instead of returning short when the data
		// ends early.
		byte[] buf = new byte[Math.min(length, 4096)];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			input.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public final String readString() throws java.io.IOException {
		int len = readCompactInt();
		// A zero length yields null rather than an empty string.
		if (len == 0) {
			return null;
		}
		StringBuffer c = new StringBuffer();
		if (version <= 27) {
			for (int i = 0; i < len; i++) {
				c.append(readCp1251Char());
			}
		} else {
			for (int i = 0; i < len; i++) {
				c.append(input.readChar());
			}
		}
		return c.toString();
	}

	public final boolean readBoolean() throws java.io.IOException {
		return input.readBoolean();
	}

	public final byte readByte() {
		try {
			return input.readByte();
		} catch (Throwable t) {
			// Rethrows the original failure unchanged, so callers get an IOException without this
			// method declaring it.
			throw sneakyThrow(t);
		}
	}

	public final char readChar() throws java.io.IOException {
		return input.readChar();
	}

	public final float readFloat() throws java.io.IOException {
		return input.readFloat();
	}

	public final int readInt() {
		try {
			return input.readInt();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public final long readLong() throws java.io.IOException {
		return input.readLong();
	}

	public final short readShort() throws java.io.IOException {
		return input.readShort();
	}

	/**
	 * Unlike the other readers, this can return fewer bytes than len, or -1 at the end of the
	 * stream.
	 */
	public final int readInto(byte[] b, int off, int len) throws java.io.IOException {
		return input.read(b, off, len);
	}

	/**
	 * Reads count values in ValueCodec form.
	 */
	public final unnamed.Operand[] readArray(int count) throws java.io.IOException {
		unnamed.Operand[] values = new unnamed.Operand[count];
		for (int i = 0; i < count; i++) {
			values[i] = unnamed.ValueCodec.readValue(this);
		}
		return values;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as it is and the method
		// never returns. The RuntimeException return type lets callers write "throw
		// sneakyThrow(t)" so the compiler sees the path end.
		throw (T) thrown;
	}

}
