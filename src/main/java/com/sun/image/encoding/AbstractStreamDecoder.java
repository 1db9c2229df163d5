package com.sun.image.encoding;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.dither.ProgressTracker;

import java.io.InputStream;
import java.util.Vector;

/**
 * Abstract implementation for decoders that want to do stream decoding.
 *
 */

public abstract class AbstractStreamDecoder extends ProgressTracker implements ImageSource2 {
	protected InputStream inputStream;

	protected ImageFactory header;

	protected boolean aborted;

	protected Vector pendingTasks = new Vector();

	/** Adds a task to the pending tasks. **/
	public void addTask(Runnable pendingTask) {
		pendingTasks.addElement(pendingTask);
	}

	/** Runs the pending tasks. **/
	protected void runPendingTasks() {
		ArrayUtil.runAll(pendingTasks);
	}

	/** Returns the current input stream. **/
	protected InputStream getInputStream() {
		return inputStream;
	}

	/** Returns the image factory. **/
	protected ImageFactory getHeader() {
		return header;
	}

	protected void initSource(ImageFactory source, InputStream is) {
		this.header = source;
		inputStream = is;
	}

	public abstract CachedImageSource parseStream(ImageFactory source, InputStream is);

	public void abort() {
		aborted = true;
	}

}
