/*
 * Adds one constant to each band through mediaLib. The constructor stretches the constants to the
 * destination's band count and keeps a rounded integer copy. computeRect wraps the source tile and
 * destination tile through ConvolveValidator, picks the floating or the integer call, and writes
 * copied data back.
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

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

/**
 * Adds a constant a band to the source through mediaLib (its factory hands in the negated constants
 * of a subtraction).
 */
final class NegateOpImage extends PointOpImage {

    private final double[] constants;
    private final int[] intConstants;

    NegateOpImage(RenderedImage source, Map config, ImageLayout layout, double[] constants) {
        super(source, layout, config, true);
        int bands = getSampleModel().getNumBands();
        this.constants = new double[bands];
        intConstants = new int[bands];
        for (int b = 0; b < bands; b++) {
            // A short array repeats its last value: {1, 2} on three bands gives 1, 2, 2. An empty
            // array fails here with index -1.
            this.constants[b] = constants[Math.min(b, constants.length - 1)];
            // The integer calls take Math.round values: 2.5 becomes 3 and -2.5 becomes -2.
            intConstants[b] = (int) Math.round(this.constants[b]);
        }
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        int tag = ConvolveValidator.findCompatibleTag(sources, dest);
        ConvolveValidator src = new ConvolveValidator(sources[0], destRect, tag);
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, tag);
        mediaLibImage[] s = src.getMediaLibImages(), d = dst.getMediaLibImages();
        boolean fp = dst.getDataType() == DataBuffer.TYPE_FLOAT || dst.getDataType() == DataBuffer.TYPE_DOUBLE;
        // With one interleaved image, the integer call gets every band's constant. With one image
        // per band, it gets only that band's constant.
        for (int i = 0; i < d.length; i++)
            if (fp)
                Image.ConstAdd_Fp(d[i], s[i], constants);
            else
                Image.ConstAdd(d[i], s[i], dst.getIntParameters(i, intConstants));
        if (dst.isDataCopy())
            dst.copyDataToRaster();
    }
}
