/*
 * Placeholder ImageSource that can be handed out before the real source exists. Calls that need
 * the source block in awaitSource until setSource supplies one and then forward to it. setSource
 * also points the producer proxy at the new source's producer and wakes every waiter. getProducer
 * never blocks, because the proxy is built in the constructor.
 */
package com.sun.image.encoding;

import com.sun.image.data.ImageData;
import com.sun.image.dither.ImageProducerProxy;

import java.awt.image.ImageProducer;

public class ImageSourceHolder
	implements ImageSource
{

	public ImageSourceHolder()
	{
		producer = new ImageProducerProxy();
	}

	public ImageFactory getFactory()
	{
		// When no source has been set yet, this returns a new default factory instead of blocking.
		if(!EncoderException.debugMode && source == null)
			return new DefaultImageFactory();
		else
			return source.getFactory();
	}

	public ImageProducer getProducer()
	{
		return producer;
	}

	public ImageData getData()
	{
		awaitSource();
		// An indexed source is also waited on until it is ready, before its data is read.
		if(!EncoderException.debugMode && (source instanceof com.sun.image.indexed.ImageSource))
			((com.sun.image.indexed.ImageSource)source).waitUntilReady();
		return source.getData();
	}

	public ImageSource getSource()
		throws EncoderException
	{
		awaitSource();
		if(!EncoderException.debugMode && source == null)
			throw new EncoderException();
		return source;
	}

	public boolean isReady()
	{
		awaitSource();
		return source.isReady();
	}

	public boolean hasSource()
	{
		return source != null;
	}

	public synchronized void setSource(ImageSource imagesource)
	{
		source = imagesource;
		producer.setSource(imagesource.getProducer());
		notifyAll();
	}

	public void setData(ImageData imagedata)
	{
		awaitSource();
		source.setData(imagedata);
	}

	public void finish()
	{
		awaitSource();
		source.finish();
	}

	// blocks until setSource has supplied a source
	protected synchronized void awaitSource()
	{
		while(source == null)
		{
			try
			{
				wait();
			}
			catch(InterruptedException e) { }
		}
	}

	public void waitUntilReady()
	{
		awaitSource();
	}

	protected ImageSource source;
	protected boolean flushed;
	protected ImageProducerProxy producer;
}
