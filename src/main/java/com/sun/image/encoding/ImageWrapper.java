/*
 * Delegates count and availability to an ImageInput, and turns that input's source into an indexed
 * ImageSource.
 */
package com.sun.image.encoding;

import com.sun.image.indexed.ImageSource;
import com.sun.image.dither.ArrayUtil;

public class ImageWrapper
{

	protected ImageInput source;
	protected boolean rewindOnRead;

	public ImageWrapper(ImageInput proxy)
	{
		this.source = proxy;
	}

	public ImageWrapper(ImageInput proxy, boolean rewind)
	{
		this(proxy);
		rewindOnRead = rewind;
	}

	public int getCount()
	{
		return source.getCount();
	}

	/**
	 * When rewindOnRead is set, calls finish() on the decoder before returning it.
	 */
	public ImageSource getDecoder()
		throws EncoderException
	{
		ImageSource decoder = ArrayUtil.toIndexedSource(source.getSource());
		if(rewindOnRead)
			decoder.finish();
		return decoder;
	}

	public boolean isAvailable()
	{
		return source.isAvailable();
	}
}
