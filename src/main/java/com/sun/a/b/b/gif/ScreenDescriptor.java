package com.sun.a.b.b.gif;

import com.sun.image.dither.DataReader;

import java.io.IOException;

/** The start of a GIF stream: the signature, the logical screen and its global colour table (flag 0x80). */
class ScreenDescriptor {

	int width, height, flags;

	byte backgroundIndex;

	/** Bits of the global colour table's size. */
	int colorResolution;

	ColorTable colorTable;

	ScreenDescriptor(DataReader in) throws IOException {
		byte[] signature = new byte[6];
		in.readFully(signature);
		// Only the first three bytes are checked; the version bytes after them are accepted as
		// they are.
		if (signature[0] != 'G' || signature[1] != 'I' || signature[2] != 'F')
			throw new IOException("not a GIF stream");
		width = in.readUnsignedShort();
		height = in.readUnsignedShort();
		flags = in.readUnsignedByte();
		// Kept as a signed byte: mask it with 0xFF before using it as an index.
		backgroundIndex = in.readByte();
		in.readUnsignedByte(); // aspect ratio
		// As in ImageDescriptor: the low three bits plus one, so 7 gives a 256-entry table.
		colorResolution = (flags & 7) + 1;
		if ((flags & 0x80) != 0)
			colorTable = new ColorTable(in, colorResolution);
	}
}
