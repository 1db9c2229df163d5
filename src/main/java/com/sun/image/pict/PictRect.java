package com.sun.image.pict;

import java.io.DataInputStream;
import java.io.IOException;

/** What a bitmap opcode gives before its rows: the bounds, the source and destination and the transfer mode. */
class PictRect {

	Rect rect;

	Rect source;

	Rect destination;

	int mode;

	/**
	 * Reads in stream order; each Rect consumes its own bytes.
	 */
	PictRect(DataInputStream in) throws IOException {
		rect = new Rect(in);
		source = new Rect(in);
		destination = new Rect(in);
		mode = in.readShort();
	}
}
