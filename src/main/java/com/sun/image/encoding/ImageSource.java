/*
 * Contract for a source of image data: its factory, an ImageProducer, readable and settable
 * ImageData, a readiness check and finish.
 */
package com.sun.image.encoding;

import com.sun.image.data.ImageData;

import java.awt.image.ImageProducer;

public interface ImageSource
{

	public abstract ImageFactory getFactory();

	public abstract ImageProducer getProducer();

	public abstract ImageData getData();

	public abstract boolean isReady();

	public abstract void setData(ImageData imagedata);

	public abstract void finish();
}
