package com.sun.image.encoding;

/** The side of an image that a decoder writes to. */
public interface TileSink {

	/** The gate that the decoder waits at until the image is wanted. */
	public void setTarget(SignalGate gate);

	/** Ends production with an error. */
	public void flushTarget();

	/** Ends production: the image is complete. */
	public void flush();

	/** The ImageConsumer hints that describe how pixels arrive. */
	public void setPriority(int hints);

	/** When set, the image hands out its data only once it is complete. */
	public void setFlipped(boolean deferred);
}
