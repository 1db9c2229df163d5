package com.sun.image.encoding;

import com.sun.image.dither.ProgressListener;

import java.io.InputStream;

/** Decodes a stream into a series of images, on a thread of its own. */
public interface Decoder {

	/** Runs the task once decoding has ended, e.g. to close the stream. */
	public void addTask(Runnable task);

	/**
	 * ImageProducerSource calls setListener and addTask before this call.
	 */
	public CachedImageSource parseStream(ImageFactory factory, InputStream in);

	public void abort();

	public void setListener(ProgressListener listener);
}
