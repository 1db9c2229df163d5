/*
 * Replaces the general MxN gradient with mediaLib's fixed 3x3 Sobel call, and keeps the parent's
 * padding and write-back.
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
 * The gradient magnitude for the 3x3 Sobel kernels, through mediaLib's Sobel filter.
 */
final class ConvolveOpImage3x3 extends ConvolveOpImage {

    ConvolveOpImage3x3(RenderedImage source, BorderExtender extender, Map config, ImageLayout layout,
            KernelJAI kernel) {
        // The kernel serves only for the padding size and origin; compute here never reads its
        // values.
        super(source, extender, config, layout, kernel, kernel);
    }

    void compute(mediaLibImage dst, mediaLibImage src, boolean fp) {
        // Same all-low-bits mask as the parent: 7 when c() is 3.
        if (fp)
            Image.Sobel_Fp(dst, src, (1 << dst.c()) - 1, 0);
        else
            Image.Sobel(dst, src, (1 << dst.c()) - 1, 0);
    }
}
