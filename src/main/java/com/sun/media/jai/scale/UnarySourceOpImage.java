/*
 * Inverts every sample of every band in one pass over interleaved pixels, then clamps each result
 * to the destination's type.
 */
package com.sun.media.jai.scale;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

/**
 * The source inverted: the largest value less the sample for unsigned types, the negated sample for
 * signed ones. (The operation's name is hidden.)
 */
class UnarySourceOpImage extends PointOpImage {

    UnarySourceOpImage(RenderedImage source, Map config, ImageLayout layout) {
        super(source, layout, config, true);
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        int type = dest.getSampleModel().getDataType();
        // The unsigned test uses the destination's data type, not the source's.
        boolean unsigned = type == DataBuffer.TYPE_BYTE || type == DataBuffer.TYPE_USHORT;
        // getPixels returns all bands of each pixel together, so the single loop covers every
        // band.
        double[] samples = sources[0].getPixels(destRect.x, destRect.y, destRect.width, destRect.height,
                (double[]) null);
        for (int i = 0; i < samples.length; i++)
            samples[i] = CombineOpImage.clamp(unsigned ? CombineOpImage.maxValue(type) - samples[i] : -samples[i], type);
        dest.setPixels(destRect.x, destRect.y, destRect.width, destRect.height, samples);
    }
}
