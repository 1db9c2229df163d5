package com.sun.imaging.stream.raster;

import com.sun.image.dither.DefaultSettings;
import com.sun.image.encoding.AbstractStreamDecoder;
import com.sun.image.encoding.CachedImageSource;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageFactory;
import com.sun.image.encoding.ImageSourceHolder;
import com.sun.image.encoding.SignalGate;
import com.sun.image.indexed.ImageTileSource;

import java.awt.image.ColorModel;
import java.io.InputStream;
import java.util.Vector;

/**
 * Base of the format decoders. A decoder runs on a thread of its own: each image that is asked for
 * (through the series that {@link #parseStream} gives) is decoded into a {@link RasterDecoder}, whose image
 * is handed to the asker as soon as its size and colours are known.
 */
public abstract class DecoderBase extends AbstractStreamDecoder implements Runnable {

	/** Flag of {@link #getFlags()}: more images may follow. */
	public static final int MORE_IMAGES = 8;

	/** Set once the decoder has stopped, at the end of the stream or on an error. */
	public boolean finished;

	/** Gates of images asked for and not yet handed out. */
	protected Vector requests = new Vector();

	protected Thread thread;

	protected RasterDecoder output;

	/** The status flags: 1 error, 2 header read, 4 image complete, {@link #MORE_IMAGES}. */
	public abstract int getFlags();

	/** Decodes (part of) the next image of the stream into its sink; true while it needs another call. */
	public abstract boolean decode() throws EncoderException;

	/** Lets go of the stream and the sink. */
	public abstract void release() throws EncoderException;

	public abstract void setInput(InputStream in, RasterDecoder sink) throws EncoderException;

	/**
	 * No thread starts here; the first nextGate call starts it.
	 */
	public CachedImageSource parseStream(ImageFactory factory, InputStream in) {
		initSource(factory, in);
		return new ChunkedImageSource(this);
	}

	/** Asks for the next image: the gate's reader receives it. */
	public synchronized SignalGate nextGate() {
		SignalGate gate = new SignalGate(new ImageSourceHolder());
		requests.addElement(gate);
		// The decoding thread is started once, by the first request. As a daemon it does not keep
		// the VM alive.
		if (thread == null) {
			thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}
		// Wakes a decoder waiting in awaitRequest for this request.
		notifyAll();
		return gate;
	}

	/** Hands the image of the current sink to the oldest request and waits until it is wanted. */
	public void setTileSource(ImageTileSource image) {
		// Blocks until an image is asked for. On abort it is null, and the image is not handed
		// out.
		SignalGate gate = takeRequest();
		if (gate == null)
			return;
		image.setTarget(gate);
		((ImageSourceHolder) gate.getReader()).setSource(image);
		gate.await();
	}

	/**
	 * Requests are served oldest first.
	 */
	protected synchronized SignalGate takeRequest() {
		if (!awaitRequest())
			return null;
		SignalGate gate = (SignalGate) requests.elementAt(0);
		requests.removeElementAt(0);
		return gate;
	}

	/** Waits until an image is asked for; false when the decoder was aborted. */
	protected synchronized boolean awaitRequest() {
		// This is a loop rather than a single wait because a wake may be spurious or come from an
		// abort. An interrupt just waits again.
		while (requests.isEmpty() && !aborted) {
			try {
				wait();
			} catch (InterruptedException e) {
				// ask again
			}
		}
		return !aborted;
	}

	public synchronized void abort() {
		super.abort();
		// Wakes a decoder blocked in awaitRequest so that it sees aborted and stops.
		notifyAll();
	}

	public void run() {
		try {
			output = new RasterDecoder(getHeader(), this);
			setInput(getInputStream(), output);
			// Each image is decoded until it is complete or aborted. Another is started only when
			// the flags say more may follow and an image has been asked for.
			do {
				while (decode() && !aborted)
					;
			} while ((getFlags() & MORE_IMAGES) != 0 && awaitRequest());
		} catch (EncoderException | RuntimeException e) {
			// a broken stream: the image in hand ends with an error
			if (output != null && output.tileSource != null)
				output.flushTarget();
		} finally {
			// Under the lock, so the drain sees every request that nextGate has added so far.
			synchronized (this) {
				finished = true;
				// images asked for that the stream does not hold
				while (!requests.isEmpty()) {
					SignalGate gate = (SignalGate) requests.elementAt(0);
					requests.removeElementAt(0);
					((ImageSourceHolder) gate.getReader()).setSource(new DefaultSettings());
				}
			}
			try {
				// Release comes after the requests are answered, and the pending tasks run last.
				release();
			} catch (EncoderException e) {
				// the stream is closed by the pending tasks
			}
			runPendingTasks();
		}
	}

	/** A scratch image for the decoder's own use (not handed out), whose size and colours it sets. */
	public RasterDecoder createOutput() {
		// Built without the decoder, unlike the output made in run.
		return new RasterDecoder(getHeader());
	}

	/** A scratch image of the given size and colours. */
	public RasterDecoder createSink(int width, int height, ColorModel model) {
		RasterDecoder sink = createOutput();
		sink.setSize(width, height);
		sink.setColorModel(model);
		return sink;
	}

	public void reportProgress(int percent) {
		setProgress(percent);
	}

	/** Whether rows arrive bottom up. */
	public boolean isFlipped() {
		return false;
	}

	/** Whether images of more than 8 bits a pixel are made as IntImage. */
	public boolean prefersIntImage() {
		return false;
	}

	/** The number of images, when the decoder knows it. */
	public int getIndex() {
		// Defaults to a single image.
		return 1;
	}

	/** Skips the current image. */
	public void advance() throws EncoderException {
	}
}
