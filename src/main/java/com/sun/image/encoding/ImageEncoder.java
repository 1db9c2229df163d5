/*
 * Contract for encoding an ImageInput to an OutputStream, optionally with a ProgressListener that
 * can also be set separately.
 */
package com.sun.image.encoding;

import com.sun.image.dither.ProgressListener;

import java.io.OutputStream;

public interface ImageEncoder
{
	public abstract void encode(ImageInput imageinput, OutputStream outputstream) throws EncoderException;

	public abstract void encode(ImageInput imageinput, OutputStream outputstream, ProgressListener progresslistener) throws EncoderException;

	public abstract void setListener(ProgressListener progresslistener);
}
