/*
 * Runnable that lets a new thread run an AsyncEncoder's runEncoding.
 */
package com.sun.image.encoding;

class EncoderRunnable
	implements Runnable
{

	public EncoderRunnable(AsyncEncoder asyncencoder)
	{
		encoder = asyncencoder;
	}

	public void run()
	{
		encoder.runEncoding();
	}

	AsyncEncoder encoder;
}
