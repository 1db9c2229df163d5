/*
 * Base for encoders that joins ProgressTracker's progress handling with the ImageEncoder contract,
 * leaving both encode overloads, with and without a listener, to subclasses.
 */
package com.sun.image.encoding;

import com.sun.image.dither.ProgressListener;
import com.sun.image.dither.ProgressTracker;

import java.io.OutputStream;

public abstract class AbstractImageEncoder extends ProgressTracker
	implements ImageEncoder
{

	public AbstractImageEncoder()
	{
	}

	public abstract void encode(ImageInput imageinput, OutputStream outputstream) throws EncoderException;

	public abstract void encode(ImageInput imageinput, OutputStream outputstream, ProgressListener progresslistener) throws EncoderException;
}
