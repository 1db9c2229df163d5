/*
 * Converts a panorama image and writes the result to the given file.
 */
package com.ixnelix.panorama2flash.tiling;

import java.awt.image.BufferedImage;
import java.io.File;

public interface PanoramaConverter
{
	public void convert(BufferedImage panoImage, File storeFile, int quality);
}
