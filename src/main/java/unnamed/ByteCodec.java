package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Run-length coding of flagged records (PackBits). A count byte n from 0 to 127 is followed by
 * n + 1 bytes taken as they are; n from -127 to -1 by one byte repeated 1 - n times; -128 is
 * skipped. For example, 0xFD 0x07 decodes to four bytes 7.
 */
public final class ByteCodec {

	private ByteCodec() {
	}

	public static byte[] decode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length << 1);
		int i = 0;
		while (i < data.length) {
			int n = data[i++];
			if (n >= 0) {
				out.write(data, i, n + 1);
				i += n + 1;
			} else if (n != -128) {
				byte b = data[i++];
				for (int k = 0; k < 1 - n; k++) {
					out.write(b);
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * The reverse of decode: runs of two to 128 equal bytes become a pair, the rest literal blocks
	 * of up to 128 bytes.
	 */
	public static byte[] encode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < data.length) {
			int run = 1;
			while (i + run < data.length && run < 128 && data[i + run] == data[i]) {
				run++;
			}
			if (run > 1) {
				out.write(1 - run);
				out.write(data[i]);
				i += run;
			} else {
				int start = i;
				do {
					i++;
				} while (i < data.length && i - start < 128 && !(i + 1 < data.length && data[i] == data[i + 1]));
				out.write(i - start - 1);
				out.write(data, start, i - start);
			}
		}
		return out.toByteArray();
	}
}
