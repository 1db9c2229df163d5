/*
 * Callbacks for Event3 notifications on open, close and change.
 */
package com.a.events;

import java.util.EventListener;

public interface DataListener extends EventListener {

	public void onOpen(Event3 event);

	public void onClose(Event3 event);

	public void onChange(Event3 event);

}
