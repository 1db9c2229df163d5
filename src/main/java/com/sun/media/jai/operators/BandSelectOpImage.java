/*
 * Combines each source sample with its band's constant by bitwise and, calling mediaLib
 * Image.ConstAnd once per mediaLib image of the tile, with the constants held per band.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

/**
 * The bitwise and of the source with an integer constant a band, through mediaLib.
 */
final class BandSelectOpImage extends PointOpImage {

    private final int[] constants;

    BandSelectOpImage(RenderedImage source, Map config, ImageLayout layout, int[] constants) {
        super(source, layout, config, true);
        // When there are fewer constants than bands, the first is repeated: {0xF0} with 3 bands
        // becomes {0xF0, 0xF0, 0xF0}.
        this.constants = BandArrays.expand(constants, getSampleModel().getNumBands());
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        int tag = ConvolveValidator.findCompatibleTag(sources, dest);
        ConvolveValidator src = new ConvolveValidator(sources[0], destRect, tag);
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, tag);
        mediaLibImage[] s = src.getMediaLibImages(), d = dst.getMediaLibImages();
        for (int i = 0; i < d.length; i++)
            Image.ConstAnd(d[i], s[i], dst.getIntParameters(i, constants));
        // When the destination was wrapped as a copy, the result is written back; otherwise the
        // tile would stay unchanged.
        if (dst.isDataCopy())
            dst.copyDataToRaster();
    }
}
