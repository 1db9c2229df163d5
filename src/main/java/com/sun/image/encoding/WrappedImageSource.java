/*
 * Draws each new gate from an AsyncEncoder's startPipeline() and stays valid while the encoder has
 * more. Invalidating writes the encoder's trailer and drops any exception.
 */
package com.sun.image.encoding;

class WrappedImageSource extends CachedImageSource
{

	protected AsyncEncoder source;

	public WrappedImageSource(AsyncEncoder encoder)
	{
		source = encoder;
	}

	protected SignalGate create()
	{
		return source.startPipeline();
	}

	public boolean isValid()
	{
		return source.hasMore();
	}

	public void invalidate()
	{
		try
		{
			source.writeTrailer();
		}
		catch(Exception exception) { }
	}
}
