package com.sun.image.codec.formats.bmp;

import com.sun.image.dither.DataReader;

import java.io.IOException;

/** The colour table of a BMP file (none above 8 bits a pixel); leaves the stream at the pixels. */
class PlaneReader {

	int size;

	byte[] red, green, blue;

	PlaneReader(DataReader in, BmpHeader header) throws IOException {
		// Above 8 bits size stays 0, so no entries are read; colorsUsed is capped at 256.
		if (header.bitCount <= 8)
			size = header.colorsUsed > 0 ? Math.min(header.colorsUsed, 256) : 1 << header.bitCount;
		red = new byte[size];
		green = new byte[size];
		blue = new byte[size];
		// OS/2 entries are blue, green, red; Windows ones add a fourth, unused byte.
		int entry = header.coreHeader ? 3 : 4;
		for (int i = 0; i < size; i++) {
			blue[i] = in.readByte();
			green[i] = in.readByte();
			red[i] = in.readByte();
			if (entry == 4)
				in.readByte();
		}
		// Skips any gap between the palette and the pixels: data at 1078 after a 54-byte header
		// and 256 four-byte entries skips 0.
		in.skipBytes(header.dataOffset - header.position - size * entry);
	}
}
