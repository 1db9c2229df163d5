/*
 * Runs mediaLib's square minimum or maximum filter of size 3, 5 or 7, and pads the source by half
 * the size on every side.
 */
package com.sun.media.jai.operators;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.BorderExtender;
import javax.media.jai.EnumeratedParameter;
import javax.media.jai.ImageLayout;

/**
 * The minimum or maximum (for a maximum filter's shape) over a square of 3, 5 or 7 pixels, through
 * mediaLib's filters.
 */
final class WarpOpImage extends NativeAreaOpImage {

    private final boolean maximum;
    private final int size;

    WarpOpImage(RenderedImage source, BorderExtender extender, Map config, ImageLayout layout,
            EnumeratedParameter shape, int size) {
        // Integer halves: 3 pads 1, 5 pads 2 and 7 pads 3 on each side.
        super(source, extender, config, layout, size / 2, size / 2, size / 2, size / 2);
        // maximum is true only when shape is an instance of javax.media.jai.c.t. Any other shape
        // selects the minimum filters.
        maximum = shape instanceof javax.media.jai.c.t;
        this.size = size;
    }


    void compute(mediaLibImage d, mediaLibImage s, boolean fp) {
        // The key is the size plus 10 for maximum and 100 for floating data, so a floating maximum
        // of 5 gives 115. Any key not listed, 117 included, reaches the default.
        switch ((maximum ? 10 : 0) + size + (fp ? 100 : 0)) {
        case 3: Image.MinFilter3x3(d, s); break;
        case 5: Image.MinFilter5x5(d, s); break;
        case 7: Image.MinFilter7x7(d, s); break;
        case 13: Image.MaxFilter3x3(d, s); break;
        case 15: Image.MaxFilter5x5(d, s); break;
        case 17: Image.MaxFilter7x7(d, s); break;
        case 103: Image.MinFilter3x3_Fp(d, s); break;
        case 105: Image.MinFilter5x5_Fp(d, s); break;
        case 107: Image.MinFilter7x7_Fp(d, s); break;
        case 113: Image.MaxFilter3x3_Fp(d, s); break;
        case 115: Image.MaxFilter5x5_Fp(d, s); break;
        default: Image.MaxFilter7x7_Fp(d, s);
        }
    }
}
