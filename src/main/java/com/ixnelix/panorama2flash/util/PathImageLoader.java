/*
 * Loads an image with ImageIO and returns it unchanged unless it stores 16-bit samples in at least
 * three bands. Those are copied band by band into three short arrays and rebuilt by
 * PanoramaConverter.toBufferedImage.
 */
package com.ixnelix.panorama2flash.util;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.ixnelix.panorama2flash.pixel.PanoramaConverter;

/** Reads an image file by path: 8-bit images as they are, 16-bit RGB as three banks, as ShortImageBuffer reads them. */
public class PathImageLoader {

	private final String path;

	public PathImageLoader(String path) {
		this.path = path;
	}

	public BufferedImage load() throws IOException {
		BufferedImage image = ImageIO.read(new File(path));
		// ImageIO.read gives null when no reader knows the format; that becomes an IOException
		// here.
		if (image == null)
			throw new IOException("no reader for " + path);
		Raster raster = image.getRaster();
		// Only the first three bands are copied, so a fourth band such as alpha is left out.
		if (raster.getDataBuffer().getDataType() != DataBuffer.TYPE_USHORT || raster.getNumBands() < 3)
			return image;
		int width = image.getWidth();
		int height = image.getHeight();
		// Each bank is row-major and width times height long: a 4000 x 2000 image needs 8,000,000
		// shorts per bank.
		short[][] banks = new short[3][width * height];
		int[] samples = new int[width * height];
		for (int band = 0; band < 3; band++) {
			raster.getSamples(0, 0, width, height, band, samples);
			for (int i = 0; i < samples.length; i++)
				banks[band][i] = (short) samples[i];
		}
		return PanoramaConverter.toBufferedImage(banks, width, height);
	}
}
