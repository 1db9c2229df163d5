package javax.media.jai;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Stand-in for JAI's Warp: a mapping from destination to source positions.
 */
public abstract class Warp implements Serializable {

    /** The source rectangle the destination rectangle is drawn from. */
    public abstract Rectangle mapDestRect(Rectangle destRect);
}
