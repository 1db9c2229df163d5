/*
 * Passes the source through unchanged and reports its per-band mean. The mean is computed once
 * through mediaLib on the first getProperty call and then cached.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.PointOpImage;
import javax.media.jai.ROI;

/**
 * The source unchanged, with its mean a band as a property (any name), computed through mediaLib
 * over the whole image when first asked for.
 */
final class RoiCheckImage extends PointOpImage {

    private double[] mean;

    RoiCheckImage(RenderedImage source, ROI roi, int xStart, int yStart, int xPeriod, int yPeriod) {
        // No layout or configuration is given, so the destination follows the source.
        super(source, null, null, true);
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        dest.setRect(sources[0]);
    }

    /**
     * Synchronised so the mean is computed only once. Every property name gets a clone, so callers
     * cannot alter the cached array.
     */
    public synchronized Object getProperty(String name) {
        if (mean == null) {
            // getData copies the whole source into one raster, so the mean covers every pixel
            // rather than one tile.
            Raster data = getSourceImage(0).getData();
            ConvolveValidator src = new ConvolveValidator(data, data.getBounds(),
                    ConvolveValidator.findCompatibleTag(null, data));
            mediaLibImage[] s = src.getMediaLibImages();
            mean = new double[data.getNumBands()];
            if (src.getDataType() == DataBuffer.TYPE_FLOAT || src.getDataType() == DataBuffer.TYPE_DOUBLE)
                Image.Mean_Fp(mean, s[0]);
            else
                Image.Mean(mean, s[0]);
        }
        return mean.clone();
    }
}
