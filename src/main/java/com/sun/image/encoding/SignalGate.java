/*
 * A one-shot latch that pairs an image reader with an optional progress listener: signal sets a
 * flag and wakes every thread blocked in await on this object's monitor.
 */
package com.sun.image.encoding;

import com.sun.image.dither.ProgressListener;

public class SignalGate {
	protected ImageSource reader;
	protected ProgressListener target;
	protected boolean signaled = false;
	public SignalGate(ImageSource reader) {
		this.reader = reader;
	}
	public ImageSource getReader() {
		return reader;
	}
	public ProgressListener getTarget() {
		return target;
	}
	public boolean hasTarget() {
		return target != null;
	}
	public synchronized void signal() {
		signaled = true;
		notifyAll();
	}
	public void setTarget(ProgressListener target) {
		this.target = target;
	}
	public synchronized void await() {
		boolean debug = EncoderException.debugMode;
		boolean checkSignal = !debug;
		while (true) {
			if (checkSignal && signaled) {
				if (!debug) {
					return;
				}
				continue;
			}
			// Interrupts are swallowed and the loop rechecks the flag, so when debug mode is off
			// await returns only once signal has run, at once if it already has.
			try {
				wait();
			} catch (InterruptedException ex) {
				// check the flag again
			}
			checkSignal = true;
		}
	}
}
