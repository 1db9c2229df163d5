package com.sun.image.pict;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataInputStream;
import java.io.IOException;

/** Reads the colour table that follows a PixMap record. */
class ColorModelFactory {

	private final DataInputStream in;

	ColorModelFactory(DataInputStream in) {
		this.in = in;
	}

	/** The table's colours (16-bit components, high bytes kept), indexed by their values. */
	ColorModel createColorModel(PictBitmapHeader header) throws IOException {
		in.readInt(); // seed
		in.readShort(); // flags
		int count = in.readUnsignedShort() + 1;
		// The table has at least one entry for each pixel value, up to 256. Pixel size 4 with 3
		// colours gives 16 entries.
		int size = Math.max(count, 1 << Math.min(header.pixelSize, 8));
		byte[] red = new byte[size], green = new byte[size], blue = new byte[size];
		for (int i = 0; i < count; i++) {
			int index = in.readUnsignedShort();
			// An index past the table falls back to the entry's position in the list.
			if (index >= size)
				index = i;
			red[index] = (byte) (in.readUnsignedShort() >> 8);
			green[index] = (byte) (in.readUnsignedShort() >> 8);
			blue[index] = (byte) (in.readUnsignedShort() >> 8);
		}
		return new IndexColorModel(8, size, red, green, blue);
	}
}
