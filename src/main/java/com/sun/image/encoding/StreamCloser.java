/*
 * Runnable that closes the stream field of its ImageProducerSource, ignoring any IOException from
 * close.
 */
package com.sun.image.encoding;

import java.io.IOException;

class StreamCloser
	implements Runnable
{

	private final ImageProducerSource owner;

	StreamCloser(ImageProducerSource imageproducersource)
	{
		owner = imageproducersource;
	}

	public void run()
	{
		try
		{
			owner.stream.close();
		}
		catch(IOException ioexception) { }
	}
}
