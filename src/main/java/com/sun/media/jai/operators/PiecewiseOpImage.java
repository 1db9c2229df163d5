/*
 * Extracts the chosen source bands through mediaLib's channel extraction. The constructor sizes
 * the destination to the number of indices and folds the indices into a channel mask. computeRect
 * always works on interleaved copies, so each side is a single image holding every band.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterFactory;

/**
 * The source's bands at the given ascending indices, through mediaLib's channel extraction.
 */
final class PiecewiseOpImage extends PointOpImage {

    private final int channelMask;

    PiecewiseOpImage(RenderedImage source, Map config, ImageLayout layout, int[] bandIndices) {
        super(source, selected(source, layout, bandIndices.length), config, true);
        int bands = source.getSampleModel().getNumBands(), mask = 0;
        for (int index : bandIndices)
            mask |= 1 << (bands - 1 - index);
        channelMask = mask;
    }

    /**
     * The new sample model keeps the source's data type and tile size but takes the new band
     * count. The colour model is set to null because its band count would no longer match.
     */
    private static ImageLayout selected(RenderedImage source, ImageLayout layout, int bands) {
        ImageLayout selected = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        SampleModel model = source.getSampleModel();
        return selected.setSampleModel(RasterFactory.createComponentSampleModel(model, model.getDataType(),
                source.getTileWidth(), source.getTileHeight(), bands)).setColorModel(null);
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        // Forcing COPIED makes both validators build one interleaved copy. d[0] and s[0] then hold
        // all bands, and the write-back below is always needed.
        int tag = ConvolveValidator.findCompatibleTag(sources, dest) | ConvolveValidator.COPIED;
        ConvolveValidator src = new ConvolveValidator(sources[0], destRect, tag);
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, tag);
        mediaLibImage[] s = src.getMediaLibImages(), d = dst.getMediaLibImages();
        Image.ChannelExtract(d[0], s[0], channelMask);
        dst.copyDataToRaster();
    }
}
