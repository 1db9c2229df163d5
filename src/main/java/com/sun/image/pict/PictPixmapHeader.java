package com.sun.image.pict;

import java.io.DataInputStream;
import java.io.IOException;

/** The PixMap of a DirectBitsRect opcode: its base address and row bytes (skipped), then the PixMap record. */
class PictPixmapHeader extends PictBitmapHeader {

	PictPixmapHeader(DataInputStream in) throws IOException {
		// skipBase runs before the superclass reads its fields, so the PixMap record lines up.
		super(skipBase(in));
	}

	private static DataInputStream skipBase(DataInputStream in) throws IOException {
		in.readInt(); // base address
		in.readUnsignedShort(); // row bytes: the decoder works them out from the pixel size
		return in;
	}
}
