package com.a.events;

/**
 * Empty DataListener; every callback returns immediately without doing anything.
 */
public class NoOpDataListener implements DataListener {

	public void onOpen(Event3 event) {
	}

	public void onClose(Event3 event) {
	}

	public void onChange(Event3 event) {
	}

}
