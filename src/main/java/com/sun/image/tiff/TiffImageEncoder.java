package com.sun.image.tiff;

import com.sun.image.encoding.EncoderException;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.imaging.stream.raster.RasterEncoder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an image as a Photoshop (PSD) file: the file header, the colour map, empty image resource
 * and layer sections, then the image data compressed with PackBits.
 */
public class TiffImageEncoder extends RasterEncoder {

	/** The obfuscator's always-off switch read by the writers; its branches are left as they are. */
	public static boolean toggle;

	/** Compression of the image data: PackBits. */
	static final int COMPRESSION_PACKBITS = 1;

	private DataOutputStream out;

	public void open(OutputStream stream, RasterDecoder raster) {
		out = new DataOutputStream(new BufferedOutputStream(stream));
	}

	/**
	 * The sections are written one after another with no offsets between them, so their order is
	 * fixed. The two zero lengths mark the image resource and layer sections as empty.
	 */
	public boolean writeImage() throws EncoderException {
		RasterDecoder raster = getRaster();
		TiffImageWriter writer = new TiffImageWriter(this, raster, out);
		try {
			writer.writeFileHeader();
			new ColormapWriter(raster, out).writeColormap();
			out.writeInt(0); // image resources
			out.writeInt(0); // layers and masks
			writer.asRowWriter().writeRow(raster, out, COMPRESSION_PACKBITS);
			// The stream is buffered; without the flush the end of the file would not reach the
			// stream.
			out.flush();
		} catch (IOException e) {
			throw new EncoderException(e.getMessage());
		}
		return false;
	}
}
