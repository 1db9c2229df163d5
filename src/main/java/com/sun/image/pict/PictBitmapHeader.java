package com.sun.image.pict;

import java.io.DataInputStream;
import java.io.IOException;

/** A PixMap record after its row bytes: bounds, packing, resolution and the pixel layout. */
class PictBitmapHeader {

	Rect bounds;

	short version, packType;

	int packSize;

	short pixelType, pixelSize, componentCount, componentSize;

	/**
	 * Fields are read in stream order. The skipped ones must still be consumed so that the next
	 * read starts after the record.
	 */
	PictBitmapHeader(DataInputStream in) throws IOException {
		bounds = new Rect(in);
		version = in.readShort();
		packType = in.readShort();
		packSize = in.readInt();
		in.readInt(); // horizontal resolution
		in.readInt(); // vertical resolution
		pixelType = in.readShort();
		pixelSize = in.readShort();
		componentCount = in.readShort();
		componentSize = in.readShort();
		in.readInt(); // plane bytes
		in.readInt(); // colour table handle
		in.readInt(); // reserved
	}
}
