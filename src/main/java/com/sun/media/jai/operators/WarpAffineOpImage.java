/*
 * Replaces the parent's 3x3 square dilation with mediaLib's four-neighbour dilation, and keeps the
 * parent's one-pixel padding and write-back.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;

/**
 * Dilation by the 3x3 cross (the four neighbours), through mediaLib.
 */
final class WarpAffineOpImage extends WarpGridOpImage2 {

    WarpAffineOpImage(RenderedImage source, BorderExtender extender, Map config, ImageLayout layout) {
        super(source, extender, config, layout);
    }

    /**
     * Float and double data take the _Fp call; other data types take the integer call.
     */
    void compute(mediaLibImage d, mediaLibImage s, boolean fp) {
        if (fp)
            Image.Dilate4_Fp(d, s);
        else
            Image.Dilate4(d, s);
    }
}
