package com.sun.media.jai.scale;

import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.ImageLayout;

/**
 * The first source less the second, band by band, clamped to the destination's data type. (The
 * operation's name is hidden; this is the two-source arithmetic beside the sum.)
 */
class DualSourceOpImage extends CombineOpImage {

    DualSourceOpImage(RenderedImage source0, RenderedImage source1, Map config, ImageLayout layout) {
        super(source0, source1, config, layout);
    }

    /**
     * Only the operator differs from the sum: 10 − 30 on bytes clamps to 0.
     */
    double combine(double a, double b) {
        return a - b;
    }
}
