/*
 * Runs encoding on its own thread and hands the result to readers through an ImageSourceHolder and
 * a SignalGate. startPipeline waits in awaitReady until the ready flag is clear, then sets it,
 * builds a fresh holder and gate, and starts an EncoderRunnable that calls runEncoding.
 * runEncoding builds the image from the stored factory and stream, publishes it with writeImage,
 * calls writeHeader, and notifies the listener. It then clears the flag so that a later
 * startPipeline can go ahead. parseStream instead stores the factory and stream and returns a
 * WrappedImageSource over this encoder.
 */
package com.sun.image.encoding;

import com.sun.image.dither.DefaultSettings;
import com.sun.image.indexed.ImageTileSource;

import java.io.IOException;
import java.io.InputStream;

public abstract class AsyncEncoder extends AbstractStreamDecoder
{

	public AsyncEncoder()
	{
		ready = false;
	}

	public abstract ImageTileSource createEncodedImage(ImageFactory imagefactory, InputStream inputstream) throws EncoderException, IOException;

	public abstract void writeHeader() throws EncoderException, IOException;

	public abstract void writeTrailer() throws EncoderException, IOException;

	public void runEncoding()
	{
		try
		{
			if(listener != null)
				listener.onCancel();
			writeImage(createEncodedImage(getHeader(), getInputStream()));
			writeHeader();
			if(listener != null)
				listener.onFinish();
		}
		catch(EncoderException ex)
		{
			if(listener != null)
				listener.onStatus(((Exception) (ex)).getMessage());
		}
		catch(IOException e)
		{
			if(listener != null)
				listener.onStart();
		}
		finally
		{
			// This block runs after success and after either caught failure. Clearing the ready
			// flag here is what releases a startPipeline that is blocked in awaitReady.
			listener = null;
			// an image that could not be made leaves its readers an empty one
			if(!source.hasSource())
				source.setSource(new DefaultSettings());
			setReady(false);
			if(aborted)
				runPendingTasks();
		}
	}

	public InputStream getInputStream()
	{
		return super.inputStream;
	}

	public ImageFactory getHeader()
	{
		return super.header;
	}

	public abstract boolean hasMore();

	public CachedImageSource parseStream(ImageFactory imagefactory, InputStream inputstream)
	{
		super.initSource(imagefactory, inputstream);
		session = new WrappedImageSource(this);
		return session;
	}

	protected SignalGate startPipeline()
	{
		awaitReady();
		source = new ImageSourceHolder();
		pipeline = new SignalGate(source);
		EncoderRunnable runner = new EncoderRunnable(this);
		(new Thread(runner)).start();
		return pipeline;
	}

	protected synchronized void setReady(boolean flag)
	{
		ready = flag;
		notifyAll();
	}

	protected synchronized void writeImage(ImageTileSource imagetilesource)
	{
		imagetilesource.setTarget(pipeline);
		source.setSource(imagetilesource);
		pipeline.await();
	}

	public void setProgress(int i)
	{
		super.setProgress(i);
	}

	// blocks as long as the flag is set, then sets it for the caller; setReady(false) wakes the waiter
	protected synchronized void awaitReady()
	{
		while(ready)
		{
			try
			{
				wait();
			}
			catch(InterruptedException e) { }
		}
		ready = true;
	}

	protected ImageSourceHolder source;
	protected SignalGate pipeline;
	protected WrappedImageSource session;
	protected boolean closed;
	protected boolean ready;
}
