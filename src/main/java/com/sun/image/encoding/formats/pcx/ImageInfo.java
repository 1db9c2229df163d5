package com.sun.image.encoding.formats.pcx;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.DataReader;

import java.io.IOException;

/**
 * The pixels of a PCX image: every scan line run-length decoded and its planes merged into one palette
 * index a pixel (8 bits in one plane, or 1, 2 or 4 bits in planes of 8 bits together); other layouts
 * (24-bit colour in three planes) are refused.
 */
class ImageInfo {

	private final int width;

	private final int height;

	private final byte[] rows;

	ImageInfo(DataReader in, PcxHeader header) throws IOException {
		width = header.getWidth();
		height = header.getHeight();
		int planes = header.getNumPlanes();
		int bits = header.getBitsPerPixel();
		int lineBytes = header.getBytesPerLine();
		// Bits times planes may not exceed 8, so every index fits one byte. One bit in 4 planes
		// gives 16 colours.
		if (width <= 0 || height <= 0 || planes <= 0 || lineBytes <= 0 || (bits != 1 && bits != 2 && bits != 4 && bits != 8) || bits * planes > 8)
			throw new IOException("unsupported PCX layout");
		rows = new byte[width * height];
		byte[] line = new byte[planes * lineBytes];
		byte[] packed = new byte[lineBytes];
		byte[] samples = new byte[lineBytes * 8];
		for (int y = 0; y < height; y++) {
			for (int n = 0; n < line.length;) {
				int b = in.readUnsignedByte();
				int count = 1;
				// A byte with both top bits set starts a run: its low six bits are the count and
				// the next byte is repeated. A count of 0 writes nothing.
				if ((b & 0xC0) == 0xC0) {
					count = b & 0x3F;
					b = in.readUnsignedByte();
				}
				// A run is cut at the end of the line; each line is decoded on its own.
				while (count-- > 0 && n < line.length)
					line[n++] = (byte) b;
			}
			for (int plane = 0; plane < planes; plane++) {
				System.arraycopy(line, plane * lineBytes, packed, 0, lineBytes);
				// Never unpacks more samples than one plane's line holds.
				ArrayUtil.unpackPixels(bits, packed, samples, Math.min(width, lineBytes * 8 / bits));
				for (int x = 0; x < width; x++)
					rows[y * width + x] |= (byte) ((samples[x] & 0xFF) << (plane * bits));
			}
		}
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	/** One palette index a pixel; row i starts at i times the width. */
	byte[] getRowBytes() {
		return rows;
	}
}
