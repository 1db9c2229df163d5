/*
 * Runnable that calls runEncoding() on its StreamingEncoder when run.
 */
package com.sun.image.encoding;

final class Finisher
	implements Runnable
{

	private final StreamingEncoder target;

	Finisher(StreamingEncoder streamingencoder)
	{
		target = streamingencoder;
	}

	public void run()
	{
		target.runEncoding();
	}
}
