package com.sun.image.codec.formats.bmp;

import com.sun.image.dither.DataReader;
import com.sun.image.encoding.EncoderException;

import java.io.IOException;

/**
 * The file header ("BM") and the bitmap information of a BMP file, Windows or OS/2, with the colour
 * masks of 16- and 32-bit images.
 */
class BmpHeader {

	int width;

	int height;

	int bitCount;

	int compression;

	/** Bytes of a row in the file, padded to a multiple of 4. */
	int bytesPerRow;

	int redMask, greenMask, blueMask, alphaMask;

	/** Colours of the palette given by the header; 0 means all that the bit count allows. */
	int colorsUsed;

	/** Whether the rows are stored top row first (a negative height). */
	boolean topDown;

	/** Whether palette entries are 3 bytes (OS/2) rather than 4. */
	boolean coreHeader;

	/** Where the pixels start, and how far the header and masks have read. */
	int dataOffset, position;

	BmpHeader(DataReader in) throws IOException, EncoderException {
		if (in.readUnsignedByte() != 'B' || in.readUnsignedByte() != 'M')
			throw new EncoderException("not a BMP file");
		in.readInt(); // file size
		in.readInt(); // reserved
		dataOffset = in.readInt();
		int infoSize = in.readInt();
		// The 14-byte file header plus the info header; a 40-byte info header puts position at 54.
		position = 14 + infoSize;
		// A 12-byte info header is the OS/2 form, whose width and height are 16-bit.
		coreHeader = infoSize == 12;
		if (coreHeader) {
			width = in.readUnsignedShort();
			height = in.readUnsignedShort();
			in.readUnsignedShort(); // planes
			bitCount = in.readUnsignedShort();
		} else {
			width = in.readInt();
			height = in.readInt();
			// A negative height only marks top-down rows; the absolute value is kept from here on.
			topDown = height < 0;
			height = Math.abs(height);
			in.readUnsignedShort(); // planes
			bitCount = in.readUnsignedShort();
			compression = in.readInt();
			in.skipBytes(12); // image size, resolution
			colorsUsed = in.readInt();
			in.readInt(); // colours important
			int read = 40;
			// Masks are read for bit-field compression (3) or when a header longer than 40 bytes
			// carries them.
			if (compression == 3 || infoSize > 40) {
				redMask = in.readInt();
				greenMask = in.readInt();
				blueMask = in.readInt();
				read += 12;
				if (infoSize > 52) {
					alphaMask = in.readInt();
					read += 4;
				}
			}
			// With a 40-byte header the masks come after it: reading 3 masks moves position from
			// 54 to 66.
			if (infoSize < read)
				position = 14 + read; // masks after a 40-byte header
			// Skips the rest of a longer header; skips nothing when the masks went past its end.
			in.skipBytes(infoSize - Math.min(read, infoSize));
		}
		if (width <= 0 || height <= 0 || bitCount == 0)
			throw new EncoderException("bad BMP size");
		// Without bit fields, 16-bit pixels are 5 bits each of red, green and blue.
		if (bitCount == 16 && compression != 3) {
			redMask = 0x7C00;
			greenMask = 0x03E0;
			blueMask = 0x001F;
		}
		// Rows pad to 32 bits: width 10 at 24 bits is 240 bits, rounded to 256, so 32 bytes.
		bytesPerRow = ((width * bitCount + 31) / 32) * 4;
	}
}
