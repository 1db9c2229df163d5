/*
 * Builds test inputs for the codec tests: a gradient image, a decoder reader over a byte array, a
 * count of differing pixels, byte writers for PCX, PICT and icon files, and a big-endian int
 * reader. The file builders share shortBE and intLE for multi-byte fields. Each writes its header,
 * then any palette or opcodes, then row data, so their byte offsets follow each format's layout.
 */
package com.sun.image.codecs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.sun.image.encoding.Decoder;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageFactories;
import com.sun.image.encoding.ImageProducerSource;
import com.sun.image.indexed.ImageSource;

/** Test images and hand-made files of the formats no JDK writer makes. */
public class CodecFiles {

	/**
	 * Red steps 6 per column, green 12 per row and blue 3 per x + y, each wrapped to a byte. At
	 * (36, 20), red is 216, green 240 and blue 168.
	 */
	public static BufferedImage pattern(int width, int height, int type) {
		BufferedImage image = new BufferedImage(width, height, type);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, ((x * 6) & 0xFF) << 16 | ((y * 12) & 0xFF) << 8 | ((x + y) * 3) & 0xFF);
		return image;
	}

	public static ImageProducerSource reader(Decoder decoder, byte[] file) {
		// Each call opens a fresh stream, so readNext starts from the first frame.
		return new ImageProducerSource(decoder, new ByteArrayInputStream(file), ImageFactories.getFactory());
	}

	public static ImageSource decode(Decoder decoder, byte[] file) throws EncoderException {
		return reader(decoder, file).readNext();
	}

	/** Pixels that differ, alpha ignored. */
	public static int differences(ImageSource decoded, BufferedImage expected) throws EncoderException {
		// Loops over the expected image's size, so the decoded image must be at least as large.
		int count = 0;
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				if ((decoded.getRGB(x, y) & 0xFFFFFF) != (expected.getRGB(x, y) & 0xFFFFFF))
					count++;
		return count;
	}

	/**
	 * Writes each value high byte first. ByteArrayOutputStream.write keeps only the low 8 bits, so
	 * 0x8025 becomes 0x80, 0x25.
	 */
	public static void shortBE(ByteArrayOutputStream out, int... values) {
		for (int v : values) {
			out.write(v >> 8);
			out.write(v);
		}
	}

	/**
	 * Low byte first; for example, 40 becomes 40, 0, 0, 0.
	 */
	static void intLE(ByteArrayOutputStream out, int... values) {
		for (int v : values)
			for (int i = 0; i < 4; i++)
				out.write(v >> (8 * i));
	}

	/** An 8-bit PCX (version 5, one plane, 256-colour palette): pixel value x * 10 + y, colour (v, 255 - v, 3v). */
	public static byte[] pcx(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] header = new byte[128];
		header[0] = 10;
		header[1] = 5;
		header[2] = 1;
		header[3] = 8;
		// Only the low byte of each maximum coordinate is set, so sides above 256 wrap.
		header[8] = (byte) (width - 1);
		header[10] = (byte) (height - 1);
		header[65] = 1;
		// Lines are padded to an even byte count; for example, width 5 gives 6.
		int lineBytes = width + (width & 1);
		header[66] = (byte) lineBytes;
		header[68] = 1;
		out.write(header, 0, 128);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < lineBytes; x++) {
				int v = x < width ? (x * 10 + y) & 0xFF : 0;
				// A value of 0xC0 or above would read as a run marker, so it is written as a run
				// of one (0xC1) followed by the value.
				if (v >= 0xC0)
					out.write(0xC1);
				out.write(v);
			}
		// The byte 12 introduces the 768-byte palette at the end. 3i wraps to a byte once i
		// reaches 86.
		out.write(12);
		for (int i = 0; i < 256; i++) {
			out.write(i);
			out.write(255 - i);
			out.write(i * 3);
		}
		return out.toByteArray();
	}

	private static byte[] packBits(byte[] row) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Literal runs only: a count byte of n - 1, then n bytes, in chunks of at most 128. A
		// 300-byte row gives chunks of 128, 128 and 44.
		for (int i = 0; i < row.length; i += 128) {
			int n = Math.min(128, row.length - i);
			out.write(n - 1);
			out.write(row, i, n);
		}
		return out.toByteArray();
	}

	public static void pictHeader(ByteArrayOutputStream out, int top, int left, int width, int height) {
		out.write(new byte[512], 0, 512);
		// After 512 zero bytes comes a zero size word, then the frame rectangle, then version
		// opcode 0x0011 with 0x02FF and header opcode 0x0C00, whose data is the 24 zero bytes.
		shortBE(out, 0, top, left, top + height, left + width, 0x0011, 0x02FF, 0x0C00);
		out.write(new byte[24], 0, 24);
	}

	private static void pixmap(ByteArrayOutputStream out, int top, int left, int width, int height, int pixelSize, int components, int packType) {
		shortBE(out, top, left, top + height, left + width, 0, packType, 0, 0, 0x48, 0, 0x48, 0, pixelSize > 8 ? 16 : 0, pixelSize, components, 8);
		shortBE(out, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * A version 2 PICT of one DirectBitsRect (32 bits, 3 PackBits planes: red 20x, green 50y, blue 7) or,
	 * when indexed, one PackBitsRect (8 bits, colour table (v, 255 - v, 128), pixel 10x + y).
	 */
	public static byte[] pict(int width, int height, boolean indexed) {
		return pict(0, 0, width, height, indexed);
	}

	/** The same with its bounds at top, left. */
	public static byte[] pict(int top, int left, int width, int height, boolean indexed) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pictHeader(out, top, left, width, height);
		if (indexed) {
			// The row bytes carry the top bit 0x8000 alongside the width.
			shortBE(out, 0x0098, 0x8000 | width);
			pixmap(out, top, left, width, height, 8, 1, 0);
			// A colour table of seed 0, flags 0 and count 255 (entries minus one), then 256
			// entries, each an index followed by 16-bit red, green and blue values.
			shortBE(out, 0, 0, 0, 255);
			for (int i = 0; i < 256; i++)
				shortBE(out, i, i << 8, (255 - i) << 8, 0x8000);
		} else {
			shortBE(out, 0x009A, 0, 0xFF, 0x8000 | width * 4);
			pixmap(out, top, left, width, height, 32, 3, 4);
		}
		// Source and destination rectangles equal the bounds, followed by mode 0.
		shortBE(out, top, left, top + height, left + width, top, left, top + height, left + width, 0);
		for (int y = 0; y < height; y++) {
			byte[] row = new byte[indexed ? width : 3 * width];
			for (int x = 0; x < width; x++)
				if (indexed)
					row[x] = (byte) (x * 10 + y);
				else {
					row[x] = (byte) (x * 20);
					row[width + x] = (byte) (y * 50);
					row[2 * width + x] = 7;
				}
			byte[] packed = packBits(row);
			// A packed row's length is written as one byte, so each packed row must stay under 256
			// bytes.
			out.write(packed.length);
			out.write(packed, 0, packed.length);
		}
		// Opcodes start on even offsets, so a pad byte precedes the end opcode 0x00FF whenever the
		// size is odd.
		if (out.size() % 2 != 0)
			out.write(0);
		shortBE(out, 0x00FF);
		return out.toByteArray();
	}

	/** An icon file of 16x16 (4 bits) and 32x32 (8 bits) images: index (x + y) mod colours, colour i = (11i, 7i, 3i). */
	public static byte[] ico() {
		return ico(new int[][] { { 16, 4 }, { 32, 8 } });
	}

	/** The same with images of these sides and bits. */
	public static byte[] ico(int[][] sizes) {
		ByteArrayOutputStream images = new ByteArrayOutputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0, 0, 1, 0, (byte) sizes.length, 0 }, 0, 6);
		// The first image follows the 16-byte entries; with two images it starts at 38.
		int offset = 6 + 16 * sizes.length;
		for (int[] size : sizes) {
			int side = size[0], bits = size[1], colours = 1 << bits;
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			// The 40-byte bitmap header gives height 2 x side, which covers both pixel rows and
			// mask rows.
			intLE(image, 40, side, 2 * side);
			image.write(1);
			image.write(0);
			image.write(bits);
			image.write(0);
			intLE(image, 0, 0, 0, 0, 0, 0);
			for (int i = 0; i < colours; i++) {
				// Entries are stored blue, green, red, zero, giving colour (11i, 7i, 3i) in red,
				// green, blue. Values wrap past 255.
				image.write(i * 3);
				image.write(i * 7);
				image.write(i * 11);
				image.write(0);
			}
			int rowBytes = (side * bits + 31) / 32 * 4;
			for (int y = 0; y < side; y++) {
				byte[] row = new byte[rowBytes];
				for (int x = 0; x < side; x++)
					row[x * bits / 8] |= ((x + y) % colours) << (8 - bits - x * bits % 8);
				image.write(row, 0, rowBytes);
			}
			// The AND mask is all zero: one bit per pixel, each row padded to 4 bytes.
			image.write(new byte[(side + 31) / 32 * 4 * side], 0, (side + 31) / 32 * 4 * side);
			out.write(side);
			out.write(side);
			// The entry's colour count is 0 for 8 bits, since 256 does not fit in a byte.
			out.write(bits == 8 ? 0 : colours);
			out.write(0);
			out.write(1);
			out.write(0);
			out.write(bits);
			out.write(0);
			intLE(out, image.size(), offset);
			offset += image.size();
			images.write(image.toByteArray(), 0, image.size());
		}
		out.write(images.toByteArray(), 0, images.size());
		return out.toByteArray();
	}

	/** The big-endian ints of a stream from its start. */
	public static int[] ints(byte[] bytes, int count) throws IOException {
		int[] ints = new int[count];
		java.io.DataInputStream in = new java.io.DataInputStream(new ByteArrayInputStream(bytes));
		for (int i = 0; i < count; i++)
			ints[i] = in.readInt();
		return ints;
	}
}
