/*
 * Encoder base that wraps the input in an ImageWrapper and passes it to the subclass's
 * writeContext. It reports to the progress listener around that call and turns I/O failures into
 * EncoderException carrying the IOException's toString text.
 */
package com.sun.image.encoding;

import com.sun.image.dither.ProgressListener;

import java.io.IOException;
import java.io.OutputStream;

public abstract class BufferedImageEncoder extends AbstractImageEncoder
{

	public BufferedImageEncoder()
	{
	}

	public abstract void writeContext(ImageWrapper imagewrapper, OutputStream outputstream) throws EncoderException, IOException;

	public final void encode(ImageInput imageinput, OutputStream outputstream) throws EncoderException
	{
		try
		{
			listener.onCancel();
			writeContext(new ImageWrapper(imageinput), outputstream);
			listener.onFinish();
		}
		catch(EncoderException ex)
		{
			listener.onStatus(((Exception) (ex)).getMessage());
			throw ex;
		}
		catch(IOException e)
		{
			listener.onStart();
			throw new EncoderException(((Object) (e)).toString());
		}
	}

	public final void encode(ImageInput imageinput, OutputStream outputstream, ProgressListener progresslistener) throws EncoderException
	{
		// The listener is stored first because the two-argument encode reads the listener field
		// for all of its callbacks.
		setListener(progresslistener);
		encode(imageinput, outputstream);
	}

	public void setProgress(int i)
	{
		super.setProgress(i);
	}
}
