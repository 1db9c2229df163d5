package com.sun.media.jai.operators;

import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.AreaOpImage;
import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;

/**
 * An area operation computed through mediaLib: the padded source and the destination as mediaLib
 * images, one call a pair, and a copy written back.
 */
abstract class NativeAreaOpImage extends AreaOpImage {

    NativeAreaOpImage(RenderedImage source, BorderExtender extender, Map config, ImageLayout layout, int left,
            int right, int top, int bottom) {
        // With cobbleSources true, the source raster covers the destination rectangle plus the
        // padding, filled by the extender at the image edges.
        super(source, layout, config, true, extender, left, right, top, bottom);
    }

    protected void computeRect(Raster[] sources, java.awt.image.WritableRaster dest, Rectangle destRect) {
        // One tag serves source and destination, so a copy on either side copies both.
        int tag = ConvolveValidator.findCompatibleTag(sources, dest);
        // The whole padded source, not destRect, because the library reads the margin around each
        // destination pixel.
        ConvolveValidator src = new ConvolveValidator(sources[0], sources[0].getBounds(), tag);
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, tag);
        mediaLibImage[] s = src.getMediaLibImages(), d = dst.getMediaLibImages();
        boolean fp = dst.getDataType() == DataBuffer.TYPE_FLOAT || dst.getDataType() == DataBuffer.TYPE_DOUBLE;
        // Source image i goes with destination image i.
        for (int i = 0; i < d.length; i++)
            compute(d[i], s[i], fp);
        if (dst.isDataCopy())
            dst.copyDataToRaster();
    }

    /** One library call: the destination from the source, in floating point or not. */
    abstract void compute(mediaLibImage dst, mediaLibImage src, boolean fp);
}
