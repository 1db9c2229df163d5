package com.ixnelix.panorama2flash.util;

import java.io.File;

public class FileFormats {

	/** The extension without its dot; "" when the name has none. */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** The name without its extension. */
	public static String getBaseName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// With dot <= 0 a name like ".profile" stays whole, while getExtension still returns
		// "profile" for it.
		return dot <= 0 ? name : name.substring(0, dot);
	}
}
