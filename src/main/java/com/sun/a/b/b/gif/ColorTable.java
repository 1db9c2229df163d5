package com.sun.a.b.b.gif;

import com.sun.image.dither.DataReader;

import java.io.IOException;

/** A GIF colour table: 2 to the power bits colours, stored red, green, blue. */
class ColorTable {

	byte[] red, green, blue;

	ColorTable(DataReader in, int bits) throws IOException {
		// Bits 1 to 8 give 2 to 256 entries; bits 3 gives 8 entries, read as 24 bytes.
		int size = 1 << bits;
		red = new byte[size];
		green = new byte[size];
		blue = new byte[size];
		for (int i = 0; i < size; i++) {
			red[i] = in.readByte();
			green[i] = in.readByte();
			blue[i] = in.readByte();
		}
	}
}
