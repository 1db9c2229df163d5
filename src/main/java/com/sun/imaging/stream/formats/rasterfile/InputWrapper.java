package com.sun.imaging.stream.formats.rasterfile;

import java.io.IOException;
import java.io.InputStream;

/** Expands the run lengths of a byte-encoded Sun raster: 80 00 is one 0x80, 80 n v is n + 1 copies of v. */
class InputWrapper extends InputStream {

	private final InputStream in;

	private int repeat;

	private int value;

	InputWrapper(InputStream in) {
		this.in = in;
	}

	public int read() throws IOException {
		if (repeat > 0) {
			repeat--;
			return value;
		}
		int b = in.read();
		if (b != 0x80)
			return b;
		int count = in.read();
		// A count of 0 stands for a literal 0x80. End of stream after the marker ends the data.
		if (count <= 0)
			return count == 0 ? 0x80 : -1;
		value = in.read();
		if (value < 0)
			return -1;
		// The value is returned now, so count more copies remain: n + 1 in all.
		repeat = count;
		return value;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			int c = read();
			if (c < 0)
				return i == 0 ? -1 : i;
			b[off + i] = (byte) c;
		}
		return len;
	}
}
