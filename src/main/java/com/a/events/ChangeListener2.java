package com.a.events;

import java.util.EventListener;

/**
 * Listener interface for objects implementing <code>Observable</code>
 */

public interface ChangeListener2 extends EventListener {

	/**
	 * Invoked to notify this listener of a change
	 *
	 * @param targetevent
	 *            the event that occurred
	 *
	 * @see com.a.events.TargetedEvent
	 */
	void onChange(TargetedEvent targetevent);
}
