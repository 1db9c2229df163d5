package com.ixnelix.panorama2flash.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

import com.ixnelix.panorama2flash.AppConfig;

public class ErrorLogger {

	/** Observer for drawing images that are already complete. */
	public static ImageObserver observer = null;

	/** Waits until the image is loaded and draws it into an RGB image; null stays null. */
	public static BufferedImage toBufferedImage(Image image) {
		if (image == null)
			return null;
		// ImageIcon waits until the image has loaded, so the width and height below are known.
		Image loaded = new ImageIcon(image).getImage();
		int width = loaded.getWidth(observer);
		int height = loaded.getHeight(observer);
		if (width <= 0 || height <= 0)
			return null;
		// TYPE_INT_RGB has no alpha, so transparent parts end up on black.
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		result.getGraphics().drawImage(loaded, 0, 0, observer);
		return result;
	}

	/** Called once big buffers are let go: writes out what the log holds so far. */
	public static void flush() {
		AppConfig.flushLog();
	}
}
