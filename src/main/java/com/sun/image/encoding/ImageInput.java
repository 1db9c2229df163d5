package com.sun.image.encoding;

import java.awt.Image;
import java.awt.image.ImageProducer;

/** The image an encoder writes, given as a library image, an AWT image or a producer. */
public class ImageInput {

	protected ImageSource source;

	protected ImageProducer producer;

	protected boolean taken;

	public ImageInput(ImageSource source) {
		this.source = source;
	}

	public ImageInput(Image image) {
		// An AWT image is kept only by its producer, so getSource decodes it.
		this(image.getSource());
	}

	public ImageInput(ImageProducer producer) {
		this.producer = producer;
	}

	/** The next image; a producer is decoded into a library image first. */
	public ImageSource getSource() throws EncoderException {
		// The producer is decoded once; later calls return the same source.
		if (source == null)
			source = ImageLoader.createSource(producer);
		// Set on every call, so isAvailable is false after the first call.
		taken = true;
		return source;
	}

	public int getCount() {
		return 1;
	}

	/** Whether an image is left to take. */
	public boolean isAvailable() {
		return !taken;
	}
}
