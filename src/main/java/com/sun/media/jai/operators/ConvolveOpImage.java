package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.AreaOpImage;
import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.KernelJAI;

/**
 * The gradient magnitude of the source for a horizontal and a vertical kernel, through mediaLib.
 */
class ConvolveOpImage extends AreaOpImage {

    private final KernelJAI kernelX, kernelY;

    ConvolveOpImage(RenderedImage source, BorderExtender extender, Map config, ImageLayout layout,
            KernelJAI kernelX, KernelJAI kernelY) {
        super(source, layout, config, true, extender, kernelX.getXOrigin(),
                kernelX.getWidth() - 1 - kernelX.getXOrigin(), kernelX.getYOrigin(),
                kernelX.getHeight() - 1 - kernelX.getYOrigin());
        this.kernelX = kernelX;
        this.kernelY = kernelY;
    }

    private static double[] doubles(float[] values) {
        double[] d = new double[values.length];
        for (int i = 0; i < d.length; i++)
            d[i] = values[i];
        return d;
    }

    /** Computes through mediaLib on the padded source data. */
    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        int tag = ConvolveValidator.findCompatibleTag(sources, dest);
        ConvolveValidator src = new ConvolveValidator(sources[0], sources[0].getBounds(), tag);
        ConvolveValidator dst = new ConvolveValidator(dest, destRect, tag);
        mediaLibImage[] s = src.getMediaLibImages(), d = dst.getMediaLibImages();
        boolean fp = dst.getDataType() == DataBuffer.TYPE_FLOAT || dst.getDataType() == DataBuffer.TYPE_DOUBLE;
        for (int i = 0; i < d.length; i++)
            compute(d[i], s[i], fp);
        if (dst.isDataCopy())
            dst.copyDataToRaster();
    }

    void compute(mediaLibImage dst, mediaLibImage src, boolean fp) {
        double[] h = doubles(kernelX.getKernelData()), v = doubles(kernelY.getKernelData());
        int w = kernelX.getWidth(), ht = kernelX.getHeight(), x = kernelX.getXOrigin(), y = kernelX.getYOrigin();
        if (fp)
            Image.GradientMxN_Fp(dst, src, h, v, w, ht, x, y, (1 << dst.c()) - 1, 0);
        else
            Image.GradientMxN(dst, src, h, v, w, ht, x, y, (1 << dst.c()) - 1, 0);
    }
}
