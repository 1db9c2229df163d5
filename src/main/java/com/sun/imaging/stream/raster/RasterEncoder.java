package com.sun.imaging.stream.raster;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.SingleImageEncoder;
import com.sun.image.indexed.ImageSource;

import java.io.OutputStream;

/**
 * Base of the format encoders: the image is read through a {@link RasterDecoder}, the encoder is opened
 * on the stream, and {@link #writeImage()} runs until it answers that it is done.
 */
public abstract class RasterEncoder extends SingleImageEncoder {

	protected RasterDecoder raster;

	/** Gets ready to write the raster's image to the stream. */
	public abstract void open(OutputStream out, RasterDecoder raster) throws EncoderException;

	/** Writes (part of) the image; true while there is more to write. */
	public abstract boolean writeImage() throws EncoderException;

	public void encode(ImageSource source, OutputStream out) throws EncoderException {
		// A new raster for each call, so one encoder can write several images in turn.
		raster = new RasterDecoder(source);
		open(out, raster);
		// If writeImage throws, reset is not called.
		while (writeImage())
			;
		// Reset runs only after a complete write.
		reset();
	}

	/** The image being written. */
	public RasterDecoder getRaster() {
		return raster;
	}

	public void reportProgress(int percent) {
		setProgress(percent);
	}

	/** Lets go of what the encoder holds once the image is written. */
	public void reset() throws EncoderException {
	}
}
