package com.sun.image.encoding;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.OverlayFilter;
import com.sun.image.dither.ProgressListener;
import com.sun.image.indexed.ImageDecoder;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Reads the images of one stream through a decoder, one after another. Decoding starts with the first
 * read; the stream is closed once the decoder is done with it.
 */
public class ImageProducerSource {

	InputStream stream;

	protected Decoder decoder;

	protected ImageFactory factory;

	protected ProgressListener listener;

	protected CachedImageSource series;

	public ImageProducerSource(Decoder decoder, InputStream stream, ImageFactory factory) {
		this.decoder = decoder;
		this.stream = stream;
		this.factory = factory;
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	protected synchronized CachedImageSource getSeries() {
		// Synchronized so only one parse starts; the listener and close task are set before it,
		// and a later setProgressListener does not reach it.
		if (series == null) {
			decoder.setListener(listener);
			// The stream is closed by the decoder once it is done, not by this class.
			decoder.addTask(new StreamCloser(this));
			series = decoder.parseStream(factory, stream);
		}
		return series;
	}

	/** Whether the decoder has another image to hand out. */
	public boolean hasMore() {
		return getSeries().isValid();
	}

	/** The next image of the stream, once it is decoded. */
	public com.sun.image.indexed.ImageSource readNext() throws EncoderException {
		com.sun.image.indexed.ImageSource image = ArrayUtil.toIndexedSource(getSeries().getImageData());
		image.finish();
		if (image.isReady())
			throw new EncoderException("the image could not be decoded");
		if (EncoderConfig.isVerbose())
			image = ImageDecoder.decodeImage(stamp(image.getProducer()), factory);
		return image;
	}

	/** The next image of the stream, as an AWT image. */
	public Image readFirst() throws EncoderException {
		return Toolkit.getDefaultToolkit().createImage(readNext().getProducer());
	}

	/** Reads up to the last image of the stream and returns its producer. */
	public ImageProducer readLast() throws EncoderException {
		com.sun.image.indexed.ImageSource image = readNext();
		// Every image is decoded but only the last is kept; with one image this returns the first.
		while (hasMore())
			image = readNext();
		return image.getProducer();
	}

	/** The first image of the stream. */
	public Image getImage() throws EncoderException {
		// Calls readFirst anew, so each call goes through readNext rather than returning a kept
		// image.
		return readFirst();
	}

	/** The images still to read, each as {@link #readNext()} gives it. */
	public Enumeration elements() {
		return new ElementEnumerator(this, ElementEnumerator.MODE_NEXT);
	}

	/** Marks the image as read by an unlicensed copy of the library. */
	protected static ImageProducer stamp(ImageProducer producer) {
		// A new filter for each image.
		return new FilteredImageSource(producer, new OverlayFilter());
	}
}
