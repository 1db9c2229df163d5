package com.ixnelix.panorama2flash.language;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Looks a text up in the language bundle; a text it doesn't hold, or any text when no bundle is installed, is returned as it is. */
public class Translator {

	private static final String BUNDLE = "com.ixnelix.panorama2flash.language.messages";

	public static String translate(String text) {
		try {
			// A missing bundle and a missing key both throw MissingResourceException, caught
			// below. getBundle caches the loaded bundle between calls.
			return ResourceBundle.getBundle(BUNDLE).getString(text);
		} catch (MissingResourceException e) {
			return text;
		}
	}
}
