/*
 * Dilates by the full 3x3 neighbourhood through mediaLib. WarpAffineOpImage overrides compute for
 * the four-neighbour variant.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;

/**
 * Dilation by the 3x3 square, through mediaLib (its factory's kernel patterns pick it).
 */
class WarpGridOpImage2 extends NativeAreaOpImage {

    WarpGridOpImage2(RenderedImage source, BorderExtender extender, Map config, ImageLayout layout) {
        // One pixel of padding on each side covers the 3x3 neighbourhood around every destination
        // pixel.
        super(source, extender, config, layout, 1, 1, 1, 1);
    }


    void compute(mediaLibImage d, mediaLibImage s, boolean fp) {
        if (fp)
            Image.Dilate8_Fp(d, s);
        else
            Image.Dilate8(d, s);
    }
}
