/*
 * Yields the constructor's gate only once: create() returns and clears pending, so isValid() turns
 * false and later calls return null.
 */
package com.sun.image.encoding;

class OneShotImageSource extends CachedImageSource
{

	protected SignalGate pending;

	public OneShotImageSource(SignalGate signalgate)
	{
		pending = signalgate;
	}

	protected SignalGate create()
	{
		SignalGate signalgate = pending;
		pending = null;
		return signalgate;
	}

	public boolean isValid()
	{
		return pending != null;
	}

	public void invalidate()
	{
		pending = null;
	}
}
