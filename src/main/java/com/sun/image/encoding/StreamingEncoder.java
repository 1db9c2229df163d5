/*
 * Encodes on a separate thread that is started as soon as parseStream is called. parseStream
 * stores the factory and stream, builds an ImageSourceHolder and SignalGate, starts a thread on a
 * Finisher and returns a OneShotImageSource over the gate. runEncoding builds the image, publishes
 * it through writeImage, calls writeHeader and notifies the listener. Afterwards it makes sure the
 * holder has some source and runs pending tasks.
 */
package com.sun.image.encoding;

import com.sun.image.dither.DefaultSettings;
import com.sun.image.indexed.ImageTileSource;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamingEncoder extends AbstractStreamDecoder
{

	public StreamingEncoder()
	{
	}

	public abstract void writeHeader() throws EncoderException, IOException;

	public abstract ImageTileSource createEncodedImage(ImageFactory imagefactory, InputStream inputstream) throws EncoderException, IOException;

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
		// an image that could not be made leaves its readers an empty one
		if(!source.hasSource())
			source.setSource(new DefaultSettings());
		// This line is reached after success or after a caught encoder or I/O failure. It sits
		// outside any finally block.
		runPendingTasks();
	}

	public InputStream getInputStream()
	{
		return super.inputStream;
	}

	public ImageFactory getHeader()
	{
		return super.header;
	}

	public CachedImageSource parseStream(ImageFactory imagefactory, InputStream inputstream)
	{
		super.initSource(imagefactory, inputstream);
		source = new ImageSourceHolder();
		pipeline = new SignalGate(source);
		Finisher finisher = new Finisher(this);
		(new Thread(finisher)).start();
		return new OneShotImageSource(pipeline);
	}

	private synchronized void writeImage(ImageTileSource imagetilesource)
	{
		imagetilesource.setTarget(pipeline);
		source.setSource(imagetilesource);
		pipeline.await();
	}

	public void setProgress(int i)
	{
		// Unlike the other encoders, progress goes to the gate's target rather than to
		// ProgressTracker, and it is ignored while the gate has no target.
		if(pipeline.hasTarget())
			pipeline.getTarget().onProgress(i);
	}

	private SignalGate pipeline;
	private ImageSourceHolder source;
	private boolean finished;
}
