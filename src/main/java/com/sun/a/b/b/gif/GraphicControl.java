package com.sun.a.b.b.gif;

import com.sun.image.dither.DataReader;

import java.io.IOException;

/** A graphic control extension: disposal and transparency flags, delay time and transparent index. */
class GraphicControl {

	int flags, delayTime, transparentIndex;

	GraphicControl(DataReader in) throws IOException {
		// Read and dropped without a check, so the next reads assume the standard layout.
		in.readUnsignedByte(); // block size, 4
		flags = in.readUnsignedByte();
		// Little-endian, as DataReader reads every multi-byte value.
		delayTime = in.readUnsignedShort();
		transparentIndex = in.readUnsignedByte();
		in.readUnsignedByte(); // block terminator
	}
}
