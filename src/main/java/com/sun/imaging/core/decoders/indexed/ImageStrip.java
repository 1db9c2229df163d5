package com.sun.imaging.core.decoders.indexed;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.DataReader;

import java.io.IOException;

/**
 * One image of an ICO file: its bitmap header, palette and pixels (1, 2, 4 or 8 bits a pixel), one palette
 * index a pixel in the file's order of rows (bottom up); the transparency mask after them is not read.
 */
public class ImageStrip {

	private final int width, height;

	private final ColorMapEntry[] colorMap;

	private final byte[] pixels;

	public ImageStrip(DataReader in) throws IOException {
		int headerSize = in.readInt();
		width = in.readInt();
		// A header height of 64 gives 32 rows of pixels. An odd height loses its half row.
		height = in.readInt() / 2; // the pixels, then the mask
		in.readUnsignedShort(); // planes
		int bitCount = in.readUnsignedShort();
		in.skipBytes(16); // compression, image size, resolution
		int colorsUsed = in.readInt();
		in.readInt(); // colours important
		// Headers longer than the 40 bytes read so far are skipped to reach the palette.
		in.skipBytes(headerSize - 40);
		if (width <= 0 || height <= 0 || (bitCount != 1 && bitCount != 2 && bitCount != 4 && bitCount != 8))
			throw new IOException("unsupported icon image");
		// A colorsUsed of zero means a full palette of 1 << bitCount entries, for example 16 at 4
		// bits.
		colorMap = new ColorMapEntry[colorsUsed > 0 ? colorsUsed : 1 << bitCount];
		for (int i = 0; i < colorMap.length; i++)
			colorMap[i] = new ColorMapEntry(in);
		// Rows are padded to whole 32-bit words: width 10 at 4 bits is 40 bits, stored in 8 bytes.
		byte[] row = new byte[((width * bitCount + 31) / 32) * 4];
		byte[] unpacked = new byte[width];
		pixels = new byte[width * height];
		for (int y = 0; y < height; y++) {
			in.readFully(row);
			ArrayUtil.unpackPixels(bitCount, row, unpacked, width);
			System.arraycopy(unpacked, 0, pixels, y * width, width);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ColorMapEntry[] getColorMap() {
		return colorMap;
	}

	/** One palette index a pixel, row after row as the file has them (bottom up). */
	public byte[] getPixels() {
		return pixels;
	}
}
