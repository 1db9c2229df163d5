package com.sun.media.jai.scale;

import java.awt.RenderingHints;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;

/**
 * Reads an operation's rendering hints: the image layout and the border extender it asks for.
 */
public class RenderHintsResolver {

    public static ImageLayout resolve(RenderingHints hints) {
        // Null hints or a missing key give null; a value of another type throws
        // ClassCastException.
        return hints == null ? null : (ImageLayout) hints.get(JAI.KEY_IMAGE_LAYOUT);
    }

    public static BorderExtender resolveExtender(RenderingHints hints) {
        return hints == null ? null : (BorderExtender) hints.get(JAI.KEY_BORDER_EXTENDER);
    }
}
