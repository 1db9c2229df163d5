package com.sun.imaging.core.decoders.indexed;

import com.sun.image.dither.DataReader;

import java.io.IOException;

/** A colour of an icon's palette, stored blue, green, red and a reserved byte. */
public class ColorMapEntry {

	private final int red, green, blue;

	ColorMapEntry(DataReader in) throws IOException {
		blue = in.readUnsignedByte();
		green = in.readUnsignedByte();
		red = in.readUnsignedByte();
		// The fourth byte is reserved. It is read only so that the next entry starts four bytes
		// on.
		in.readUnsignedByte();
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
