/*
 * Computes the per-pixel minimum of two rendered sources as a JAI point operation, handing each
 * tile to mediaLib. computeRect wraps both source rasters and the destination in ConvolveValidator
 * accessors built with one shared tag, runs the integer or floating-point minimum per mediaLib
 * image, and copies results back into the raster when needed.
 */
package com.sun.media.jai.operators;

import com.sun.media.jai.scale.MessageUtil;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

/**
 * An <code>OpImage</code> computing the per-pixel minimum of two sources.
 */
final class MinOpImage extends javax.media.jai.PointOpImage {

    /**
     * Constructor.
     */
    public MinOpImage(RenderedImage source0,
                      RenderedImage source1,
                      Map config,
                      javax.media.jai.ImageLayout hints) {
        // Initialize super class fields
        super(source0, source1, hints, config, true);

	// Lets JAI pass computeRect a destination raster that is also a source raster, so the minimum
	// may overwrite a source tile in place.
	permitInPlaceOperation();
    }

    /**
     * Performs the Min operation on a specified rectangle.
     */
    protected void computeRect(Raster[] sources,
                          WritableRaster dest,
                          Rectangle destRect) {
	int numbands = ConvolveValidator.findCompatibleTag(sources, dest);
	ConvolveValidator asrc0 =
		new ConvolveValidator(sources[0], destRect, numbands);
	ConvolveValidator asrc1 =
		new ConvolveValidator(sources[1], destRect, numbands);
	ConvolveValidator adst = new ConvolveValidator(dest, destRect, numbands);

	mediaLibImage[] src0temp = asrc0.getMediaLibImages();
	mediaLibImage[] src1temp = asrc1.getMediaLibImages();
	mediaLibImage[] dsttemp = adst.getMediaLibImages();

	switch (adst.getDataType()) {
	    case DataBuffer.TYPE_BYTE:
	    case DataBuffer.TYPE_USHORT:
	    case DataBuffer.TYPE_SHORT:
	    case DataBuffer.TYPE_INT:
		// The loop is bounded by the destination array and indexes both source arrays with the
		// same i, so each source must supply at least as many mediaLib images as the destination.
		for (int i=0; i<dsttemp.length; i++) {
			Image.Min(dsttemp[i],
				src0temp[i], src1temp[i]);
		}
		break;


	    case DataBuffer.TYPE_FLOAT:
	    case DataBuffer.TYPE_DOUBLE:
		for (int i=0; i<dsttemp.length; i++) {
			Image.Min_Fp(dsttemp[i],
				src0temp[i], src1temp[i]);
		}
		break;

	    default:
		throw new RuntimeException(MessageUtil.get(minMessageKey));
	}

	// Clamping runs before the copy so that the values written into dest are the clamped ones.
	if (adst.isDataCopy()) {
		adst.clampDataArrays();
		adst.copyDataToRaster();
	}
    }

    private static final String minMessageKey;
    static {
	// Each character is XORed with a mask picked by its index modulo 5, so the masks repeat every
	// five characters; the result is interned for the unsupported-type error lookup.
	char[] chars = "".toCharArray();
	// Undo the XOR mask on the key.
	for (int i = 0; i < chars.length; i++) {
		int mask;
		switch (i % 5) {
		    case 0:
			mask = 11;
			break;
		    case 1:
			mask = 9;
			break;
		    case 2:
			mask = 127;
			break;
		    case 3:
			mask = 11;
			break;
		    default:
			mask = 83;
			break;
		}
		chars[i] = (char) (chars[i] ^ mask);
	}
	minMessageKey = new String(chars).intern();
    }
}
