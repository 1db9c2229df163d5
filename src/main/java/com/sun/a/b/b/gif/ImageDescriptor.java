package com.sun.a.b.b.gif;

import com.sun.image.dither.DataReader;

import java.io.IOException;

/** An image descriptor: the frame's place and size, interlacing, and its local colour table (flag 0x80). */
class ImageDescriptor {

	int left, top, width, height, flags;

	boolean interlaced;

	ColorTable colorTable;

	/** Bits of the local colour table's size. */
	int paletteBits;

	ImageDescriptor(DataReader in) throws IOException {
		left = in.readUnsignedShort();
		top = in.readUnsignedShort();
		width = in.readUnsignedShort();
		height = in.readUnsignedShort();
		flags = in.readUnsignedByte();
		interlaced = (flags & 0x40) != 0;
		// The low three bits hold the size less one: a value of 7 gives 8 bits, 256 colours.
		paletteBits = (flags & 7) + 1;
		// The table follows the descriptor directly, so when the flag is clear no bytes are read
		// for it.
		if ((flags & 0x80) != 0)
			colorTable = new ColorTable(in, paletteBits);
	}
}
