/*
 * Scales and translates a padded source image through mediaLib's ZoomTranslate routines. The
 * constructor hands scale, translation and interpolation to the padded superclass, whose rational
 * scale and translation fields and interp field computeRect reads back. For each tile computeRect
 * turns those rationals into a scale and an offset measured from the source raster and destination
 * rectangle origins, picks a filter code from the interpolation, and dispatches by data type.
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
 * An image class which applies a ZoomTranslate to a source image.
 */
final class ZoomTranslateOpImage extends AbstractPaddedOpImage {

    public ZoomTranslateOpImage(RenderedImage source,
                                javax.media.jai.BorderExtender layout,
                                Map config,
                                javax.media.jai.ImageLayout hints,
                                float scaleX,
                                float scaleY,
                                float transX,
                                float transY,
                                javax.media.jai.Interpolation extender) {

        // Initialize super class fields
        super(source, layout, config, hints, scaleX, scaleY,
              transX, transY, extender, true);
    }

    /**
     * Performs Zoom/Translate on a specified rectangle.
     */
    protected void computeRect(Raster[] sources,
                          WritableRaster dest,
                          Rectangle destRect) {
	mediaLibImage[] srctemp;
	mediaLibImage[] dsttemp;

	// The source accessor spans the whole source raster rather than destRect, because the offset
	// computed below is measured from that raster's origin.
	Rectangle srcBounds = sources[0].getBounds();
	int numbands = ConvolveValidator.findCompatibleTag(sources, dest);
	ConvolveValidator asrc =
		new ConvolveValidator(sources[0], srcBounds, numbands);
	ConvolveValidator adst = new ConvolveValidator(dest, destRect, numbands);

	double scaleX = (double)scaleXRationalNum/scaleXRationalDenom;
	double scaleY = (double)scaleYRationalNum/scaleYRationalDenom;
	// The translation is rebased to the tile origins: transX equals srcBounds.x times scaleX plus
	// the translation minus destRect.x, kept over the common denominator dn until the final
	// division. With scale 3/2, translation 1/1, source x 4 and destination x 10, dn is 2, nn is
	// 12 + 2 - 20 = -6, and transX is -3.
	long dn = scaleXRationalDenom*transXRationalDenom;
	long dm = scaleYRationalDenom*transYRationalDenom;
	long nn = srcBounds.x*scaleXRationalNum*transXRationalDenom + transXRationalNum*scaleXRationalDenom - destRect.x*dn;
	long nm = srcBounds.y*scaleYRationalNum*transYRationalDenom + transYRationalNum*scaleYRationalDenom - destRect.y*dm;
	double transX = (double)nn/dn;
	double transY = (double)nm/dm;
	int filter;

	// InterpolationBicubic2 selects filter code 3; every other Interpolation gets code 2.
	if (interp instanceof javax.media.jai.InterpolationBicubic2) {
		filter = 3;
	} else {
		filter = 2;
	}

	switch (adst.getDataType()) {
	    case DataBuffer.TYPE_BYTE:
	    case DataBuffer.TYPE_USHORT:
	    case DataBuffer.TYPE_SHORT:
	    case DataBuffer.TYPE_INT:
		srctemp = asrc.getMediaLibImages();
		dsttemp = adst.getMediaLibImages();
		for (int i=0; i<dsttemp.length; i++) {
			Image.ZoomTranslate(
					dsttemp[i],
					srctemp[i],
					scaleX,
					scaleY,
					transX,
					transY, filter,
					0);
		}
		break;


	    // Float and double data take the _Fp variant; any other data type falls to the default and
	    // throws with the message looked up from messageKey.
	    case DataBuffer.TYPE_FLOAT:
	    case DataBuffer.TYPE_DOUBLE:

		srctemp = asrc.getMediaLibImages();
		dsttemp = adst.getMediaLibImages();

		for (int i=0; i<dsttemp.length; i++)
			{
				 Image.ZoomTranslate_Fp(
						 dsttemp[i],
						 srctemp[i],
						 scaleX,
						 scaleY,
						 transX,
						 transY, filter,
						 0);
			}
		break;

	    default:
		getClass().getName();

		throw new RuntimeException(MessageUtil.get(messageKey));
	}

	// When the accessor reports a data copy, the results are clamped first and then copied into
	// dest.
	if (adst.isDataCopy()) {
		adst.clampDataArrays();
		adst.copyDataToRaster();
	}
    }

    private static final String messageKey;
    static {
	// Each character is XORed with a mask picked by its index modulo 5, and the decoded key is
	// interned.
	char[] chars = "".toCharArray();
	// Undo the XOR mask on the key.
	for (int i = 0; i < chars.length; i++) {
		int mask;
		switch (i % 5) {
		    case 0:
			mask = 96;
			break;
		    case 1:
			mask = 57;
			break;
		    case 2:
			mask = 52;
			break;
		    case 3:
			mask = 5;
			break;
		    default:
			mask = 114;
			break;
		}
		chars[i] = (char) (chars[i] ^ mask);
	}
	messageKey = new String(chars).intern();
    }
}
