package com.app.support;

/** A resource bundle of messages held in an array and looked up by their index. */
public class MessageBundle extends ObjectResourceBundle {

	protected String[] values;

	/**
	 * Returns values itself, so a message's position in that array is its index.
	 */
	protected Object[] loadItems() {
		return values;
	}

	public String message(int index) {
		return getStringAt(index);
	}
}
