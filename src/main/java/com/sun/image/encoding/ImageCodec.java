/*
 * Extends ImageInfo2 with an encoder getter and a support check.
 */
package com.sun.image.encoding;

public interface ImageCodec
	extends ImageInfo2
{
	public abstract ImageEncoder getEncoder();

	public abstract boolean isSupported();
}
