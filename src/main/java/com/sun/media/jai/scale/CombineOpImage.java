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
 * The sum of two sources, band by band, clamped to the destination's data type. (The operation's
 * name is hidden; the class's name gives the computation.)
 */
class CombineOpImage extends PointOpImage {

    /**
     * The final true has the superclass hand computeRect one contiguous raster per source,
     * covering destRect.
     */
    CombineOpImage(RenderedImage source0, RenderedImage source1, Map config, ImageLayout layout) {
        super(source0, source1, layout, config, true);
    }

    /**
     * Subclasses override only this step; the band loop and the clamping stay shared.
     */
    double combine(double a, double b) {
        return a + b;
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        // n is the pixel count of one band in destRect; both buffers are reused for every band.
        int bands = dest.getNumBands(), n = destRect.width * destRect.height;
        double[] a = new double[n], b = new double[n];
        for (int band = 0; band < bands; band++) {
            sources[0].getSamples(destRect.x, destRect.y, destRect.width, destRect.height, band, a);
            sources[1].getSamples(destRect.x, destRect.y, destRect.width, destRect.height, band, b);
            // Clamping after the sum keeps results in range: bytes 200 + 100 give 255, not 44.
            for (int i = 0; i < n; i++)
                a[i] = clamp(combine(a[i], b[i]), dest.getSampleModel().getDataType());
            dest.setSamples(destRect.x, destRect.y, destRect.width, destRect.height, band, a);
        }
    }

    /** The value rounded and clamped to the range of an integer data type; floating types keep it. */
    static double clamp(double v, int dataType) {
        // Math.rint rounds half to even, so 2.5 becomes 2 and 3.5 becomes 4 before clamping.
        switch (dataType) {
        case DataBuffer.TYPE_BYTE:
            return Math.max(0, Math.min(255, Math.rint(v)));
        case DataBuffer.TYPE_USHORT:
            return Math.max(0, Math.min(65535, Math.rint(v)));
        case DataBuffer.TYPE_SHORT:
            return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.rint(v)));
        case DataBuffer.TYPE_INT:
            return Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.rint(v)));
        default:
            return v;
        }
    }

    /** The largest value of an integer data type (1 for floating types). */
    static double maxValue(int dataType) {
        // Clamping Double.MAX_VALUE yields the type's top: 255 for bytes, 65535 for ushort, 32767
        // for short.
        return dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE ? 1
                : clamp(Double.MAX_VALUE, dataType);
    }
}
