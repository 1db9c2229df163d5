/*
 * Computes a gradient magnitude from a horizontal and a vertical MxN kernel through mediaLib.
 * NativeAreaOpImage supplies the padded source tiles and calls compute once for each image pair.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.KernelJAI;

/**
 * The gradient magnitude of the source for a horizontal and a vertical kernel, through mediaLib.
 */
class ConvolveOpImage extends NativeAreaOpImage {

    private final KernelJAI kernelX, kernelY;

    ConvolveOpImage(RenderedImage source, BorderExtender extender, Map config, ImageLayout layout,
            KernelJAI kernelX, KernelJAI kernelY) {
        // The padding follows kernelX only: a 5x5 kernel with origin (2, 2) pads 2 pixels on every
        // side.
        super(source, extender, config, layout, kernelX.getXOrigin(),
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


    void compute(mediaLibImage dst, mediaLibImage src, boolean fp) {
        // The library takes double arrays, so the float kernel data are widened first.
        double[] h = doubles(kernelX.getKernelData()), v = doubles(kernelY.getKernelData());
        int w = kernelX.getWidth(), ht = kernelX.getHeight(), x = kernelX.getXOrigin(), y = kernelX.getYOrigin();
        // Both calls get kernelX's width, height and origin for the two kernels, and a mask with
        // all low bits set, which is 7 when c() is 3.
        if (fp)
            Image.GradientMxN_Fp(dst, src, h, v, w, ht, x, y, (1 << dst.c()) - 1, 0);
        else
            Image.GradientMxN(dst, src, h, v, w, ht, x, y, (1 << dst.c()) - 1, 0);
    }
}
