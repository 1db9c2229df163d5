/*
 * Splits a 3x4 matrix into nine factors and three offsets at construction. Each tile's three bands
 * then pass through mediaLib ColorConvert2, or through its _Fp form for float and double data, and
 * the first mediaLib image is used on each side.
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
 * Three bands combined by a 3x4 matrix (three factors and an offset a row), through mediaLib.
 */
final class ColorMatrixOpImage extends PointOpImage {

    private final double[] factors = new double[9], offsets = new double[3];

    ColorMatrixOpImage(RenderedImage source, Map config, ImageLayout layout, double[][] matrix) {
        super(source, layout, config, true);
        // Row r fills factors 3r to 3r + 2 and offsets[r]: the row {1, 0, 0, 16} gives factors 1,
        // 0, 0 and an offset of 16.
        for (int row = 0; row < 3; row++) {
            System.arraycopy(matrix[row], 0, factors, row * 3, 3);
            offsets[row] = matrix[row][3];
        }
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        // COPIED is added to the tag, and the result is copied back to the raster in every case at
        // the end.
        int tag = ConvolveValidator.findCompatibleTag(sources, dest) | ConvolveValidator.COPIED;
        ConvolveValidator src = new ConvolveValidator(sources[0], destRect, tag);
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, tag);
        mediaLibImage[] s = src.getMediaLibImages(), d = dst.getMediaLibImages();
        if (dst.getDataType() == DataBuffer.TYPE_FLOAT || dst.getDataType() == DataBuffer.TYPE_DOUBLE)
            Image.ColorConvert2_Fp(d[0], s[0], factors, offsets);
        else
            Image.ColorConvert2(d[0], s[0], factors, offsets);
        dst.copyDataToRaster();
    }
}
