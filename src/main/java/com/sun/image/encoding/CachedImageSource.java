/*
 * Holds a SignalGate built by a subclass's create(). Outside debug mode, each getSource() call
 * signals the previous gate and replaces it with a new one, and both the producer and image-data
 * accessors reach the gate through getSource().
 */
package com.sun.image.encoding;

import java.awt.image.ImageProducer;

public abstract class CachedImageSource
{

	public static final int NONE = -1;
	protected abstract SignalGate create();
	public abstract boolean isValid();
	public abstract void invalidate() throws EncoderException;
	protected SignalGate cached;

	public CachedImageSource()
	{
	}

	public SignalGate getSource()
	{
		SignalGate source = cached;
		if(!EncoderException.debugMode)
		{
			if(source != null)
				cached.signal();
			cached = create();
			source = cached;
		}
		return source;
	}

	public ImageProducer getProducer()
	{
		return getSource().getReader().getProducer();
	}

	public ImageSource getImageData()
	{
		SignalGate source = getSource();
		// Signals the gate just obtained before handing out its reader.
		source.signal();
		return source.getReader();
	}

	public int getIndex()
	{
		return -1;
	}

}
