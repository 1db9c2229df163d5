/*
 * Reads the eight big-endian ints of a Sun raster header in order; a first int other than MAGIC
 * stops it with an EncoderException, while the other seven are kept as read, without checks.
 */
package com.sun.imaging.stream.formats.rasterfile;

import com.sun.image.encoding.EncoderException;

import java.io.DataInputStream;
import java.io.IOException;

/** The 32-byte header of a Sun raster file, big-endian. */
class Header {

	static final int MAGIC = 0x59A66A95;

	int width, height, depth, length, type, mapType, mapLength;

	Header(DataInputStream in) throws IOException, EncoderException {
		if (in.readInt() != MAGIC)
			throw new EncoderException("not a Sun raster file");
		width = in.readInt();
		height = in.readInt();
		depth = in.readInt();
		length = in.readInt();
		type = in.readInt();
		mapType = in.readInt();
		mapLength = in.readInt();
	}
}
