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

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

/**
 * An OpImage implementing the "Or" operation on two sources.
 */
final class OrOpImage extends PointOpImage {

    /** The error message to be thrown in computeRect() */
    private static String errorMessage;

    /**
     * Constructs an OrOpImage.
     *
     * @param source1 The first source image.
     * @param source2 The second source image.
     * @param configuration Configuration values, or <code>null</code>.
     * @param layout An optional layout, or <code>null</code>.
     */
    public OrOpImage(RenderedImage source1,
		     RenderedImage source2,
		     Map configuration,
		     ImageLayout layout) {
	super(source1, source2, layout, configuration, true);

	permitInPlaceOperation();
    }

    /**
     * Computes the specified rectangle on a given set of sources and
     * a destination.
     */
    protected void computeRect(Raster[] sources,
			       WritableRaster dest,
			       Rectangle destRect) {
	final int imgType = ConvolveValidator.findCompatibleTag(sources, dest);
	ConvolveValidator[] hArray = {
	    new ConvolveValidator(sources[0], destRect, imgType),
	    new ConvolveValidator(sources[1], destRect, imgType),
	    new ConvolveValidator(dest, destRect, imgType)
	};

	// Only integral destination types are supported.
	switch(hArray[2].getDataType()) {
	case DataBuffer.TYPE_BYTE:
	case DataBuffer.TYPE_SHORT:
	case DataBuffer.TYPE_USHORT:
	case DataBuffer.TYPE_INT:
	    mediaLibImage[] mlis0 = hArray[0].getMediaLibImages();
	    mediaLibImage[] mlis1 = hArray[1].getMediaLibImages();
	    mediaLibImage[] mlid = hArray[2].getMediaLibImages();

	    for(int i = 0; i < mlid.length; i++) {
		Image.Or(mlid[i], 
		    	mlis0[i], 
		    	mlis1[i]);
	    }
	    break;

	default:
	    throw new RuntimeException(getClass().getName() + MessageUtil.get(errorMessage));
	}

	// Clean up mediaLib images.
	if(hArray[2].isDataCopy()) {
	    hArray[2].clampDataArrays();
	    hArray[2].copyDataToRaster();
	}
    }

    static {
        char[] hmcArray = "".toCharArray();
        for (int hi = 0; hi < hmcArray.length; hi++)
            hmcArray[hi] = (char)((int)hmcArray[hi] ^ ((hi % 5 == 0) ? 'o' : (hi % 5 == 1) ? '\022' : (hi % 5 == 2) ? '^' : (hi % 5 == 3) ? 'u' : 'k'));
        errorMessage = (new String(hmcArray)).intern();
    }
}
