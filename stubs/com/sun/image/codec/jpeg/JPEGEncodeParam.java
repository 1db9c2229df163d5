/*
 * Stand-in for the old JDK-internal JPEG codec's encode settings (see JPEGCodec): the quality alone.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	float quality = 0.75F;

	/** Quality from 0 to 1; the baseline flag is kept for the callers, the JDK writer is baseline. */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
