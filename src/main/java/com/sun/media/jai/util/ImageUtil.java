package com.sun.media.jai.util;

import java.awt.Rectangle;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Helpers of the op images: binary sample models and background fills.
 */
public class ImageUtil {

    /** Whether the model packs one-bit pixels of a single band. */
    public static boolean isBinary(SampleModel model) {
        // Both a one-bit stride and a single band are required.
        return model instanceof MultiPixelPackedSampleModel
                && ((MultiPixelPackedSampleModel) model).getPixelBitStride() == 1 && model.getNumBands() == 1;
    }

    /** Writes the background values (the last one for any further band) over the rectangle. */
    public static void fillBackground(WritableRaster raster, Rectangle rect, double[] background) {
        // Only the part inside the raster is written; rect may reach past it.
        Rectangle area = rect.intersection(raster.getBounds());
        if (area.isEmpty())
            return;
        int bands = raster.getNumBands();
        double[] samples = new double[area.width * area.height];
        for (int b = 0; b < bands; b++) {
            // Background values past the end repeat the last: {0} fills every band with 0.
            java.util.Arrays.fill(samples, background[Math.min(b, background.length - 1)]);
            raster.setSamples(area.x, area.y, area.width, area.height, b, samples);
        }
    }

    /** Writes the background values over the part of the outer rectangle outside the inner one. */
    public static void fillBordersWithBackgroundValues(Rectangle outer, Rectangle inner, WritableRaster raster,
            double[] background) {
        // Top and bottom strips take the full width, left and right ones the inner height, so each
        // corner is written once.
        int right = outer.x + outer.width, bottom = outer.y + outer.height;
        int innerRight = inner.x + inner.width, innerBottom = inner.y + inner.height;
        // Where inner starts above outer the height is negative, the intersection is empty and
        // nothing is written.
        fillBackground(raster, new Rectangle(outer.x, outer.y, outer.width, inner.y - outer.y), background);
        fillBackground(raster, new Rectangle(outer.x, innerBottom, outer.width, bottom - innerBottom), background);
        fillBackground(raster, new Rectangle(outer.x, inner.y, inner.x - outer.x, inner.height), background);
        fillBackground(raster, new Rectangle(innerRight, inner.y, right - innerRight, inner.height), background);
    }
}
