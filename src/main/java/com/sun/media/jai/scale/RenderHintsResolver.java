package com.sun.media.jai.scale;

import java.awt.RenderingHints;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;

/**
 * Reads an operation's rendering hints: the image layout it asks for.
 */
class RenderHintsResolver {

    static ImageLayout resolve(RenderingHints hints) {
        return hints == null ? null : (ImageLayout) hints.get(JAI.KEY_IMAGE_LAYOUT);
    }
}
