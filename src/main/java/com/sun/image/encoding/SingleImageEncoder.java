/*
 * Encoder base that converts any ImageSource to an indexed source with ArrayUtil and hands it to
 * the subclass's abstract encode. The ImageInput overloads take the input's source and delegate.
 * The ImageSource overloads call finish on the source first. The listener variant stores the
 * listener and reports to it around the encode. Any IOException is rethrown as EncoderException
 * carrying its toString text.
 */
package com.sun.image.encoding;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.ProgressListener;
import com.sun.image.dither.ProgressTracker;

import java.io.IOException;
import java.io.OutputStream;

public abstract class SingleImageEncoder extends ProgressTracker
	implements ImageEncoder
{

	public SingleImageEncoder()
	{
	}

	public abstract void encode(com.sun.image.indexed.ImageSource imagesource, OutputStream outputstream) throws EncoderException, IOException;

	public final void encode(ImageSource imagesource, OutputStream outputstream) throws EncoderException
	{
		try
		{
			// finish runs before the conversion; for an ImageSourceHolder it blocks until a real
			// source has been set.
			imagesource.finish();
			encode(ArrayUtil.toIndexedSource(imagesource), outputstream);
		}
		catch(IOException e)
		{
			throw new EncoderException(((Object) (e)).toString());
		}
	}

	public final void encode(ImageSource imagesource, OutputStream outputstream, ProgressListener progresslistener) throws EncoderException
	{
		// The field is overwritten on every call, so callbacks go to the listener passed most
		// recently.
		listener = progresslistener;
		try
		{
			imagesource.finish();
			listener.onCancel();
			encode(ArrayUtil.toIndexedSource(imagesource), outputstream);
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

	public final void encode(ImageInput imageinput, OutputStream outputstream) throws EncoderException
	{
		encode(imageinput.getSource(), outputstream);
	}

	public final void encode(ImageInput imageinput, OutputStream outputstream, ProgressListener progresslistener) throws EncoderException
	{
		encode(imageinput.getSource(), outputstream, progresslistener);
	}

	public void setProgress(int i)
	{
		super.setProgress(i);
	}
}
