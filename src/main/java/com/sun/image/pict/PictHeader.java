package com.sun.image.pict;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The start of a PICT file: the 512-byte preamble, the picture size and frame, and the version
 * opcode; a version 2 picture's header opcode (0x0C00) is read too.
 */
class PictHeader {

	int size;

	Rect frame;

	/** Version 1 pictures have one-byte opcodes. */
	boolean version1;

	PictHeader(DataInputStream in) throws IOException {
		// Nothing in the preamble is used.
		in.readFully(new byte[512]);
		size = in.readUnsignedShort();
		frame = new Rect(in);
		int first = in.readUnsignedByte();
		int second = in.readUnsignedByte();
		// 0x11 0x01 is the version 1 opcode; version 2 starts 0x0011 0x02FF.
		if (first == 0x11 && second == 0x01) {
			version1 = true;
			return;
		}
		if (first != 0x00 || second != 0x11 || in.readUnsignedShort() != 0x02FF)
			throw new IOException("not a PICT file");
		// The header opcode's 24 bytes of data are skipped.
		if (in.readUnsignedShort() == 0x0C00)
			in.readFully(new byte[24]);
		else
			throw new IOException("no version 2 header");
	}
}
