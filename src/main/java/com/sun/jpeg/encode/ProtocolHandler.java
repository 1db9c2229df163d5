/*
 * Encodes the image from getRaster() as a JPEG in a single writeImage call, which always returns
 * false, so the write loop in RasterEncoder.encode runs once. The call sets up the layout, builds
 * the tables and writes the headers. It then converts and encodes the image one band of MCU rows
 * at a time, pads each band at the image's right and bottom edges, and averages the chroma
 * samples. Any IllegalStateException raised while doing this becomes an EncoderException.
 */
package com.sun.jpeg.encode;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.imaging.stream.raster.RasterEncoder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes an image as a baseline JPEG: YCbCr, the luminance at full size and the chrominance averaged
 * over 2x2 pixels, the standard Huffman tables and quantisation tables scaled to the quality.
 */
public class ProtocolHandler extends RasterEncoder {

	private final int quality;

	private OutputStream stream;

	/**
	 * 0 after open, 1 once encoding failed, 2 once the image has been fully written.
	 */
	private int status;

	public ProtocolHandler() {
		this(75);
	}

	/** Quality from 1 (smallest file) to 100. */
	public ProtocolHandler(int quality) {
		this.quality = quality;
	}

	public void open(OutputStream out, RasterDecoder raster) {
		stream = out;
		status = 0;
	}

	public int getStatus() {
		return status;
	}

	public boolean writeImage() throws EncoderException {
		JpegOutput jpeg = new JpegOutput(quality);
		jpeg.output = new DataOutputStream(new BufferedOutputStream(stream));
		jpeg.source = getRaster();
		jpeg.source.setLocked(true);
		jpeg.imageWidth = jpeg.source.getWidth();
		jpeg.imageHeight = jpeg.source.getHeight();
		jpeg.bufferRows = 3;
		EncoderComponents parts = new EncoderComponents();
		try {
			// The layout calls come first because encodeRows reads the jpeg fields for sampling
			// and MCU counts, and the tables are built before the headers and scan that use them.
			JpegLayout.setupColorComponents(jpeg);
			JpegLayout.computeSampling(jpeg);
			JpegLayout.computeMcuLayout(jpeg);
			parts.scanEncoder.initTables(jpeg);
			parts.huffmanEncoder.buildTables(jpeg);
			FrameWriter.writeTable(jpeg);
			FrameWriter.writeEntries(jpeg);
			encodeRows(jpeg, parts);
			parts.huffmanEncoder.encodeScan(jpeg);
			FrameWriter.flush(jpeg);
		} catch (IllegalStateException e) {
			status = 1;
			throw new EncoderException(e.getMessage());
		}
		status = 2;
		return false;
	}

	/** Converts, pads, downsamples and encodes one row of MCUs after another. */
	private void encodeRows(JpegOutput jpeg, EncoderComponents parts) throws EncoderException {
		// For example, maxVSampling 2 gives MCU rows 16 pixels tall, and mcusPerRow 7 with
		// maxHSampling 2 gives paddedWidth 7 * 2 * 8 = 112.
		int mcuHeight = jpeg.maxVSampling * JpegLayout.BLOCK_DIM;
		int paddedWidth = jpeg.mcusPerRow * jpeg.maxHSampling * JpegLayout.BLOCK_DIM;
		short[][][] full = new short[3][mcuHeight][paddedWidth];
		short[][][] sampled = new short[3][][];
		for (int c = 0; c < 3; c++) {
			ComponentInfo component = jpeg.components[c];
			// The luminance shares the full-size rows and is not downsampled; only the two chroma
			// bands get arrays of their own.
			sampled[c] = c == 0 ? full[0]
					: new short[component.mcuWidth * JpegLayout.BLOCK_DIM][jpeg.mcusPerRow * component.vSampleFactor * JpegLayout.BLOCK_DIM];
		}
		for (int row = 0; row < jpeg.mcusPerColumn; row++) {
			// The last band can be short: with imageHeight 100 and mcuHeight 16, band 6 has 100 -
			// 96 = 4 real rows.
			int rows = Math.min(mcuHeight, jpeg.imageHeight - row * mcuHeight);
			parts.scanEncoder.convertRows(jpeg, rows, full);
			for (int c = 0; c < 3; c++)
				for (int y = 0; y < mcuHeight; y++) {
					// Rows past the image repeat the last real row (with 4 real rows, rows 4 to 15
					// copy row 3), and columns past imageWidth repeat the last pixel, so the edge
					// blocks don't keep values from the previous band.
					short[] line = full[c][Math.min(y, rows - 1)];
					if (y >= rows)
						System.arraycopy(line, 0, full[c][y], 0, paddedWidth);
					for (int x = jpeg.imageWidth; x < paddedWidth; x++)
						full[c][y][x] = full[c][y][jpeg.imageWidth - 1];
				}
			// Each chroma sample is the rounded mean of a 2x2 block: (10 + 11 + 12 + 13 + 2) / 4 =
			// 12.
			for (int c = 1; c < 3; c++)
				for (int y = 0; y < sampled[c].length; y++)
					for (int x = 0; x < sampled[c][y].length; x++)
						sampled[c][y][x] = (short) ((full[c][2 * y][2 * x] + full[c][2 * y][2 * x + 1] + full[c][2 * y + 1][2 * x]
								+ full[c][2 * y + 1][2 * x + 1] + 2) / 4);
			parts.fdctEncoder.encodeMcus(jpeg, sampled, 1);
			// Percent of bands done, by integer division: band 3 of 7 reports 42.
			reportProgress(100 * (row + 1) / jpeg.mcusPerColumn);
		}
	}
}
