/*
 * Computes the pixel-wise maximum of two sources with mediaLib for each destination rectangle.
 * computeRect picks one format tag from both sources and the destination, wraps all three rasters
 * over destRect, then calls Max or Max_Fp on each image triple, writing back to the raster when
 * the data was copied.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.PointOpImage;
import javax.media.jai.ImageLayout;

/**
 * Computes the pixel-wise maximum of two sources with mediaLib.
 *
 */
final class MlibMaxOpImage extends PointOpImage {
    /**
     * The constructor.
     */
    public MlibMaxOpImage(RenderedImage source0,
			  RenderedImage source1,
			  Map configuration,
			  ImageLayout layout) {
	super(source0, source1, layout, configuration, true);

        // Lets the destination raster share storage with a source raster.
        permitInPlaceOperation();
    }

    protected void computeRect(Raster[] sources,
			          WritableRaster dest,
			          Rectangle destRect) {
	int dstFormat = ConvolveValidator.findCompatibleTag(sources, dest);
	// Sources are read over destRect itself, since a point operation maps each destination pixel
	// to the same source pixel.
	ConvolveValidator src0Val = new ConvolveValidator(sources[0], destRect, dstFormat);
	ConvolveValidator src1Val = new ConvolveValidator(sources[1], destRect, dstFormat);
	ConvolveValidator dstVal = new ConvolveValidator(dest, destRect, dstFormat);

	mediaLibImage[] src0Ml = src0Val.getMediaLibImages();
	mediaLibImage[] src1Ml = src1Val.getMediaLibImages();
	mediaLibImage[] dstMl = dstVal.getMediaLibImages();

	int type = dstVal.getDataType();

	// Integer data types use Max; float and double use Max_Fp.
	switch(type) {
        case DataBuffer.TYPE_BYTE:
	case DataBuffer.TYPE_USHORT:
	case DataBuffer.TYPE_SHORT:
        case DataBuffer.TYPE_INT:
	    for (int i=0; i<dstMl.length; i++) {
		Image.Max(dstMl[i], src0Ml[i], src1Ml[i]);
	    }
	    break;

	case DataBuffer.TYPE_FLOAT:
	case DataBuffer.TYPE_DOUBLE:
	    for (int i=0; i<dstMl.length; i++) {
		Image.Max_Fp(dstMl[i], src0Ml[i], src1Ml[i]);
	    }
	    break;
	}

	if (dstVal.isDataCopy()) {
	    dstVal.clampDataArrays();
	    dstVal.copyDataToRaster();
	}
    }

}
