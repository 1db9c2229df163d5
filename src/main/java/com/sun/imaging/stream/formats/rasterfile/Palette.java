package com.sun.imaging.stream.formats.rasterfile;

import java.io.DataInputStream;
import java.io.IOException;

/** The colour map of a Sun raster file: red, green and blue planes (map type 1), or raw bytes. */
class Palette {

	boolean separateChannels;

	int size;

	byte[] reds, greens, blues;

	byte[] map;

	Palette(DataInputStream in, Header header) throws IOException {
		map = new byte[header.mapLength];
		in.readFully(map);
		// The three planes are of equal size: a map length of 768 gives 256 entries. The map is
		// kept whole for every type.
		size = header.mapLength / 3;
		separateChannels = header.mapType == 1;
		if (separateChannels) {
			reds = new byte[size];
			greens = new byte[size];
			blues = new byte[size];
			System.arraycopy(map, 0, reds, 0, size);
			System.arraycopy(map, size, greens, 0, size);
			System.arraycopy(map, 2 * size, blues, 0, size);
		}
	}
}
