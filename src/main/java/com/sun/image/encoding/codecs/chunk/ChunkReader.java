/*
 * Decodes a PNG stream into the sink in one call to read. The signature is checked first. Chunks
 * before the first IDAT are buffered and parsed into the header, palette and transparency fields.
 * The first IDAT starts readImage, which builds the colour model, inflates the IDAT data and
 * unfilters it row by row. The header must come before tRNS and before the pixels, because
 * readTransparency and the pixel code read depth and colorType. Plain rows go to the sink as they
 * are decoded; interlaced images go only after all seven passes.
 */
package com.sun.image.encoding.codecs.chunk;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads a PNG stream chunk by chunk (IHDR, PLTE, tRNS, IDAT; others are skipped) and writes its pixels
 * to the sink: grey and palette images as palette indices, the others as ARGB. Bit depths 1 to 16
 * (16 is cut to 8), the five row filters and Adam7 interlacing.
 */
class ChunkReader {

	/** The obfuscator's always-off switch read by the chunk streams; its branches are left as they are. */
	static boolean passThrough;

	/**
	 * Chunk types as their four ASCII letters read as one big-endian int, matching what read takes
	 * into chunkType.
	 */
	static final int IHDR = 0x49484452, PLTE = 0x504C5445, TRNS = 0x74524E53, IDAT = 0x49444154, IEND = 0x49454E44;

	/**
	 * One row per Adam7 pass: first column, first row, column step, row step.
	 */
	private static final int[][] ADAM7 = { { 0, 0, 8, 8 }, { 4, 0, 8, 8 }, { 0, 4, 4, 8 }, { 2, 0, 4, 4 }, { 0, 2, 2, 4 },
			{ 1, 0, 2, 2 }, { 0, 1, 1, 2 } };

	/** The stream the chunks are read from; the IDAT chunks' data is read from it in turn. */
	InputStream input;

	/**
	 * True once a chunk's data and CRC are consumed; read clears it before passing a still-unread
	 * IDAT chunk to readImage.
	 */
	boolean chunkDone;

	int chunkLength;

	int chunkType;

	private final DataInputStream data;

	private final RasterDecoder sink;

	private int width, height, depth, colorType, interlace;

	private byte[] red, green, blue, alpha;

	/**
	 * The grey or RGB key colour from tRNS, already cut to 8 bits so it can be compared with
	 * sample.
	 */
	private int[] transparent;

	ChunkReader(DataInputStream data, RasterDecoder sink) {
		this.data = data;
		this.input = data;
		this.sink = sink;
	}

	void read() throws EncoderException {
		try {
			if (data.readInt() != 0x89504E47 || data.readInt() != 0x0D0A1A0A)
				throw new EncoderException("not a PNG stream");
			while (true) {
				chunkLength = data.readInt();
				chunkType = data.readInt();
				chunkDone = false;
				// readImage reads the image data from this chunk on, and read returns after it, so
				// no chunk after the first IDAT is parsed here.
				if (chunkType == IDAT) {
					readImage();
					return;
				}
				if (chunkType == IEND)
					throw new EncoderException("no image data");
				// The whole chunk is buffered; its CRC is read but not checked.
				byte[] chunk = new byte[chunkLength];
				data.readFully(chunk);
				data.readInt(); // CRC
				chunkDone = true;
				if (chunkType == IHDR)
					readHeader(new DataInputStream(new java.io.ByteArrayInputStream(chunk)));
				else if (chunkType == PLTE)
					readPalette(chunk);
				else if (chunkType == TRNS)
					readTransparency(chunk);
			}
		} catch (IOException e) {
			throw new EncoderException(e.toString());
		}
	}

	private void readHeader(DataInputStream in) throws IOException, EncoderException {
		width = in.readInt();
		height = in.readInt();
		depth = in.readUnsignedByte();
		colorType = in.readUnsignedByte();
		in.readUnsignedByte(); // compression: deflate
		in.readUnsignedByte(); // filter method
		interlace = in.readUnsignedByte();
		// A bit count of one with depth at most 16 admits only depths 1, 2, 4, 8 and 16.
		if (width <= 0 || height <= 0 || Integer.bitCount(depth) != 1 || depth > 16 || colorType == 1 || colorType > 6)
			throw new EncoderException("unsupported PNG header");
	}

	private void readPalette(byte[] chunk) {
		int count = chunk.length / 3;
		red = new byte[count];
		green = new byte[count];
		blue = new byte[count];
		for (int i = 0; i < count; i++) {
			red[i] = chunk[3 * i];
			green[i] = chunk[3 * i + 1];
			blue[i] = chunk[3 * i + 2];
		}
	}

	private void readTransparency(byte[] chunk) {
		if (colorType == 3) {
			alpha = chunk;
			return;
		}
		// Sixteen-bit values keep only their high byte, as sample does at depth 16: 0x1234 becomes
		// 0x12.
		transparent = new int[chunk.length / 2];
		for (int i = 0; i < transparent.length; i++)
			transparent[i] = ((chunk[2 * i] & 0xFF) << 8 | (chunk[2 * i + 1] & 0xFF)) >> (depth == 16 ? 8 : 0);
	}

	private boolean indexed() {
		return colorType == 0 || colorType == 3;
	}

	private ColorModel createColorModel() throws EncoderException {
		if (colorType == 3) {
			if (red == null)
				throw new EncoderException("palette missing");
			if (alpha == null)
				return new IndexColorModel(8, red.length, red, green, blue);
			byte[] a = new byte[red.length];
			java.util.Arrays.fill(a, (byte) 0xFF);
			// Palette entries past the tRNS length stay opaque; extra tRNS bytes are dropped.
			System.arraycopy(alpha, 0, a, 0, Math.min(alpha.length, a.length));
			return new IndexColorModel(8, red.length, red, green, blue, a);
		}
		if (colorType == 0) {
			// Depth 16 grey is cut to 8 bits, so there are at most 256 levels; at depth 2 the ramp
			// is 0, 85, 170, 255.
			int levels = 1 << Math.min(depth, 8);
			byte[] grey = new byte[levels];
			for (int i = 0; i < levels; i++)
				grey[i] = (byte) (i * 255 / (levels - 1));
			if (transparent != null && transparent[0] < levels)
				return new IndexColorModel(8, levels, grey, grey, grey, transparent[0]);
			return new IndexColorModel(8, levels, grey, grey, grey);
		}
		if (colorType == 2 && transparent == null)
			return new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF);
		return ColorModel.getRGBdefault();
	}

	private void readImage() throws IOException, EncoderException {
		ColorModel model = createColorModel();
		sink.setSize(width, height);
		sink.setColorModel(model);
		sink.finish();
		int channels = colorType == 2 ? 3 : colorType == 4 ? 2 : colorType == 6 ? 4 : 1;
		int bitsPerPixel = channels * depth;
		// Bytes per whole pixel, which is how far the filters look back: 3 for 8-bit RGB, 8 for
		// 16-bit RGBA, and 1 for pixels under 8 bits, where bitsPerPixel / 8 is 0.
		int stride = Math.max(1, bitsPerPixel / 8);
		// The chunk streams from SubStreamEnumeration are joined and inflated as one zlib stream.
		DataInputStream pixels = new DataInputStream(
				new InflaterInputStream(new SequenceInputStream(new SubStreamEnumeration(this))));
		// One row for plain images, or the whole image for interlaced ones, because each pass
		// fills scattered pixels of many rows.
		byte[] indices = indexed() ? new byte[width * (interlace == 1 ? height : 1)] : null;
		int[] argb = indexed() ? null : new int[width * (interlace == 1 ? height : 1)];
		int passes = interlace == 1 ? 7 : 1;
		for (int pass = 0; pass < passes; pass++) {
			int[] p = interlace == 1 ? ADAM7[pass] : new int[] { 0, 0, 1, 1 };
			// Ceiling of the columns left after the pass's first one: width 5 in the second pass
			// gives (5-4+7)/8 = 1, while width 3 gives 0 and the pass is skipped.
			int passWidth = (width - p[0] + p[2] - 1) / p[2];
			int passHeight = (height - p[1] + p[3] - 1) / p[3];
			if (passWidth <= 0 || passHeight <= 0)
				continue;
			int rowBytes = (passWidth * bitsPerPixel + 7) / 8;
			// Fresh zero rows for each pass, since the first row of a pass has no row above it.
			byte[] previous = new byte[rowBytes];
			byte[] row = new byte[rowBytes];
			for (int r = 0; r < passHeight; r++) {
				int filter = pixels.readUnsignedByte();
				pixels.readFully(row);
				unfilter(filter, row, previous, stride);
				int y = p[1] + r * p[3];
				int offset = interlace == 1 ? y * width : 0;
				for (int i = 0; i < passWidth; i++) {
					int x = p[0] + i * p[2];
					if (indices != null)
						indices[offset + x] = (byte) sample(row, i, 0);
					else
						argb[offset + x] = pixel(row, i);
				}
				if (interlace != 1) {
					if (indices != null)
						sink.putPixels(0, y, indices);
					else
						sink.putIntPixels(y, argb);
				}
				// The decoded row becomes the next row's previous, and the old previous is free
				// for readFully to overwrite.
				byte[] swap = previous;
				previous = row;
				row = swap;
			}
		}
		if (interlace == 1)
			for (int y = 0; y < height; y++) {
				if (indices != null)
					sink.putPixelsRange(0, y, indices, y * width, width);
				else
					sink.putIntBlock(0, y, width, 1, argb, y * width, width);
			}
	}

	/** Sample c of pixel i of an unfiltered row, cut to 8 bits. */
	private int sample(byte[] row, int i, int c) {
		// Big-endian samples, so this is the high byte.
		if (depth == 16)
			return row[(i * channelCount() + c) * 2] & 0xFF;
		if (depth == 8)
			return row[i * channelCount() + c] & 0xFF;
		// The sample's bit offset, counted from the top of its byte: at depth 2, pixel 5 is bit
		// 10, so byte 1, shifted by 4 and masked with 3.
		int bit = i * depth;
		return (row[bit >> 3] >> (8 - depth - (bit & 7))) & ((1 << depth) - 1);
	}

	private int channelCount() {
		return colorType == 2 ? 3 : colorType == 4 ? 2 : colorType == 6 ? 4 : 1;
	}

	private int pixel(byte[] row, int i) {
		int r, g, b, a = 0xFF;
		if (colorType == 4) {
			r = g = b = sample(row, i, 0);
			a = sample(row, i, 1);
		} else {
			r = sample(row, i, 0);
			g = sample(row, i, 1);
			b = sample(row, i, 2);
			// Without an alpha channel, an RGB pixel equal to the tRNS key becomes fully
			// transparent.
			if (colorType == 6)
				a = sample(row, i, 3);
			else if (transparent != null && transparent.length >= 3 && r == transparent[0] && g == transparent[1] && b == transparent[2])
				a = 0;
		}
		return a << 24 | r << 16 | g << 8 | b;
	}

	private static void unfilter(int filter, byte[] row, byte[] previous, int stride) throws IOException {
		for (int i = 0; i < row.length; i++) {
			// Bytes to the left of i have already been reconstructed in this loop, which is what
			// the filters need.
			int left = i >= stride ? row[i - stride] & 0xFF : 0;
			int up = previous[i] & 0xFF;
			int corner = i >= stride ? previous[i - stride] & 0xFF : 0;
			int predictor;
			switch (filter) {
			case 0:
				predictor = 0;
				break;
			case 1:
				predictor = left;
				break;
			case 2:
				predictor = up;
				break;
			case 3:
				predictor = (left + up) >> 1;
				break;
			case 4:
				int estimate = left + up - corner;
				int dl = Math.abs(estimate - left), du = Math.abs(estimate - up), dc = Math.abs(estimate - corner);
				// Ties go to left, then up: left 10, up 20, corner 15 give estimate 15 and
				// distances 5, 5, 0, so corner wins.
				predictor = dl <= du && dl <= dc ? left : du <= dc ? up : corner;
				break;
			default:
				// An unknown filter type ends decoding; read turns the IOException into an
				// EncoderException.
				throw new IOException("bad PNG row filter " + filter);
			}
			// The byte cast keeps the sum modulo 256.
			row[i] = (byte) (row[i] + predictor);
		}
	}
}
