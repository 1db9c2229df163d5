/*
 * Runs one mediaLib transform over the whole source. The layout is forced to float samples, with
 * the source's full size and band count. computeImage then wraps both rasters with
 * ConvolveValidator, passes their first mediaLib images to the transform, and copies the
 * destination wrapper's data back to the raster.
 */
package com.sun.media.jai.scale;

import com.sun.media.jai.operators.ColorQuantParams;
import com.sun.media.jai.operators.ConvolveValidator;
import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.RasterFactory;
import javax.media.jai.UntiledOpImage;

/**
 * A whole-image transform of the source, forward or inverse, as float data, through mediaLib.
 */
public class ConvertOpImage extends UntiledOpImage {

    private final ColorQuantParams params;

    public ConvertOpImage(RenderedImage source, Map config, ImageLayout layout, ColorQuantParams params) {
        super(source, config, floatLayout(source, layout));
        this.params = params;
    }

    private static ImageLayout floatLayout(RenderedImage source, ImageLayout layout) {
        // The given layout is cloned, so the caller's copy keeps its values. Its colour model is
        // cleared because the sample type is replaced.
        ImageLayout floats = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        SampleModel model = source.getSampleModel();
        return floats.setSampleModel(RasterFactory.createComponentSampleModel(model, DataBuffer.TYPE_FLOAT,
                source.getWidth(), source.getHeight(), model.getNumBands())).setColorModel(null);
    }

    protected void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        int tag = DataBuffer.TYPE_FLOAT | 0x80;
        // Both wrappers are built with the same tag over the same rectangle, and only the first
        // mediaLib image of each is used.
        ConvolveValidator src = new ConvolveValidator(sources[0], destRect, tag);
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, tag);
        Image.FourierTransform(dst.getMediaLibImages()[0], src.getMediaLibImages()[0], params.getTransformType());
        dst.copyDataToRaster();
    }
}
