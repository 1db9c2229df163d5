/*
 * Thresholds a one-band source into a one-bit image through mediaLib. The layout has to exist
 * before the op image does, so the static binary builds it: a one-bit black-and-white layout.
 * computeRect then wraps the source tile and the destination tile as mediaLib images through
 * ConvolveValidator, thresholds them, and writes the result back when the destination had to be
 * copied.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

/**
 * A one-band source as a one-bit image: 1 where a sample reaches the threshold, through mediaLib.
 */
final class ConstantOpImage extends PointOpImage {

    private final double threshold;

    ConstantOpImage(RenderedImage source, ImageLayout layout, Map config, double threshold) {
        super(source, binary(source, layout), config, true);
        this.threshold = threshold;
    }

    /**
     * Clones any given layout so the caller's stays unchanged. Tile sizes come from that layout
     * or, where it leaves them unset, from the source.
     */
    private static ImageLayout binary(RenderedImage source, ImageLayout layout) {
        ImageLayout binary = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        byte[] levels = { 0, (byte) 255 };
        return binary.setSampleModel(new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE,
                binary.getTileWidth(source), binary.getTileHeight(source), 1))
                .setColorModel(new IndexColorModel(1, 2, levels, levels, levels));
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        ConvolveValidator src = new ConvolveValidator(sources[0], destRect,
                ConvolveValidator.findCompatibleTag(null, sources[0]));
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, ConvolveValidator.BINARY);
        mediaLibImage[] s = src.getMediaLibImages(), d = dst.getMediaLibImages();
        // The call gives 1 only where a sample exceeds its threshold, so integer data pass
        // ceil(threshold) - 1: for 127.5 that is 127, so 128 gives 1 and 127 gives 0. Floating
        // data subtract one ulp instead.
        if (src.getDataType() == DataBuffer.TYPE_FLOAT || src.getDataType() == DataBuffer.TYPE_DOUBLE)
            Image.Thresh1_Fp(d[0], s[0], new double[] { threshold - Math.ulp(threshold) }, new double[] { 1 },
                    new double[] { 0 });
        else
            Image.Thresh1(d[0], s[0], new int[] { (int) Math.ceil(threshold) - 1 }, new int[] { 1 }, new int[] { 0 });
        // A direct destination shares the raster's own array, so only a copied one needs writing
        // back.
        if (dst.isDataCopy())
            dst.copyDataToRaster();
    }
}
