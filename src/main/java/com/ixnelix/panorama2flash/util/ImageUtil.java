/*
 * Reports the operating system family from the os.name property, and which reader overlay images
 * use.
 */
package com.ixnelix.panorama2flash.util;

public class ImageUtil {

	public static final int PLATFORM_OTHER = 0;

	public static final int PLATFORM_WINDOWS = 1;

	public static final int PLATFORM_MAC = 2;

	/** Overlay images are read with javax.imageio. */
	public static final int IMAGE_MODE_IMAGEIO = 1;

	public static int getPlatform() {
		// A missing property gives an empty name and so PLATFORM_OTHER; mac is tested before
		// windows.
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("mac"))
			return PLATFORM_MAC;
		return os.startsWith("windows") ? PLATFORM_WINDOWS : PLATFORM_OTHER;
	}

	public static int getImageMode() {
		return IMAGE_MODE_IMAGEIO;
	}
}
