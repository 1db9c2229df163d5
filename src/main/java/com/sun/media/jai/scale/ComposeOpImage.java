/*
 * Composites two sources pixel by pixel. Band 0 of each alpha image is read over the destination
 * rectangle and scaled to [0, 1] by its data type's largest value. Each colour band is then
 * blended, and when an alpha position is set, the combined alpha is written as well.
 */
package com.sun.media.jai.scale;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

/**
 * The first source composited over the second with their alpha images (the second one opaque where
 * it has none): for premultiplied sources d = s1 + s2 (1 - a1), else
 * d = (a1 s1 + a2 (1 - a1) s2) / (a1 + a2 (1 - a1)), the alphas scaled to [0, 1].
 */
class ComposeOpImage extends PointOpImage {

    private final RenderedImage alpha1, alpha2;
    private final boolean premultiplied;
    /** Where the destination's alpha band goes: -1 none, 0 first, 1 last. */
    private final int alphaPosition;

    ComposeOpImage(RenderedImage source1, RenderedImage source2, Map config, ImageLayout layout,
            RenderedImage alpha1, RenderedImage alpha2, boolean premultiplied) {
        this(source1, source2, config, layout, alpha1, alpha2, premultiplied, -1);
    }

    ComposeOpImage(RenderedImage source1, RenderedImage source2, Map config, ImageLayout layout,
            RenderedImage alpha1, RenderedImage alpha2, boolean premultiplied, int alphaPosition) {
        super(source1, source2, layout, config, true);
        this.alpha1 = alpha1;
        this.alpha2 = alpha2;
        this.premultiplied = premultiplied;
        this.alphaPosition = alphaPosition;
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        int w = destRect.width, h = destRect.height, n = w * h, x = destRect.x, y = destRect.y;
        // bands counts colour bands only, and first shifts them past a leading alpha band.
        // Example: four destination bands with alpha first give bands 3 and first 1, so colours go
        // to bands 1..3 and alpha to band 0.
        int bands = dest.getNumBands() - (alphaPosition < 0 ? 0 : 1), first = alphaPosition == 0 ? 1 : 0;
        int type = dest.getSampleModel().getDataType();
        double[] a1 = alpha1.getData(destRect).getSamples(x, y, w, h, 0, (double[]) null);
        double[] a2 = new double[n];
        // With no second alpha image, a2 is 1 everywhere and max2 below is 1, so the second source
        // counts as opaque.
        if (alpha2 == null)
            java.util.Arrays.fill(a2, 1);
        else
            alpha2.getData(destRect).getSamples(x, y, w, h, 0, a2);
        double max1 = CombineOpImage.maxValue(alpha1.getSampleModel().getDataType());
        double max2 = alpha2 == null ? 1 : CombineOpImage.maxValue(alpha2.getSampleModel().getDataType());
        double[] total = new double[n];
        for (int i = 0; i < n; i++) {
            a1[i] /= max1;
            a2[i] /= max2;
            // Example: a1 0.5 and a2 1 give total 0.5 + 1 × 0.5 = 1.
            total[i] = a1[i] + a2[i] * (1 - a1[i]);
        }
        double[] s1 = new double[n], s2 = new double[n];
        for (int b = 0; b < bands; b++) {
            sources[0].getSamples(x, y, w, h, b, s1);
            sources[1].getSamples(x, y, w, h, b, s2);
            for (int i = 0; i < n; i++) {
                // Example, not premultiplied: s1 200, s2 100, a1 0.5 and a2 1 give (100 + 50) / 1
                // = 150. A total of 0 yields 0 rather than a division by zero. s1 is then
                // overwritten in place, since each index is read before it is written.
                double d = premultiplied ? s1[i] + s2[i] * (1 - a1[i])
                        : total[i] == 0 ? 0 : (a1[i] * s1[i] + a2[i] * (1 - a1[i]) * s2[i]) / total[i];
                s1[i] = CombineOpImage.clamp(d, type);
            }
            dest.setSamples(x, y, w, h, b + first, s1);
        }
        if (alphaPosition >= 0) {
            // The alpha returns to the destination type's scale: a total of 1 becomes 255 for
            // bytes and stays 1 for floating types.
            double max = CombineOpImage.maxValue(type);
            for (int i = 0; i < n; i++)
                total[i] = CombineOpImage.clamp(total[i] * max, type);
            dest.setSamples(x, y, w, h, alphaPosition == 0 ? 0 : bands, total);
        }
    }
}
