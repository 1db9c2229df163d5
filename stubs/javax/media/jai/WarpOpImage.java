package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.util.Map;

/**
 * Stand-in for JAI's WarpOpImage: each destination pixel is drawn from the source position the
 * warp gives. Where no source data lies, the background values are written when they are set.
 */
public abstract class WarpOpImage extends OpImage {

    protected Interpolation interp;
    protected BorderExtender extender;
    protected Warp warp;
    protected Rectangle computableBounds;
    protected boolean setBackground;
    protected double[] backgroundValues;
    protected int[] intBackgroundValues;

    public WarpOpImage(RenderedImage source, ImageLayout layout, Map configuration, boolean cobbleSources,
            BorderExtender extender, Interpolation interp, Warp warp, double[] backgroundValues) {
        super(vectorize(source), layout, configuration, cobbleSources);
        this.extender = extender;
        this.interp = interp;
        // A null warp is accepted here and fails only later, in backwardMapRect. JAI's WarpOpImage
        // rejects it with IllegalArgumentException.
        this.warp = warp;
        computableBounds = getBounds();
        this.backgroundValues = backgroundValues == null ? new double[] { 0.0 } : backgroundValues;
        setBackground = backgroundValues != null;
        intBackgroundValues = new int[this.backgroundValues.length];
        for (int i = 0; i < intBackgroundValues.length; i++)
            intBackgroundValues[i] = (int) Math.round(this.backgroundValues[i]);
    }

    public BorderExtender getBorderExtender() {
        return extender;
    }

    /** The source rectangle that the warp draws the destination rectangle from. */
    protected Rectangle backwardMapRect(Rectangle destRect, int sourceIndex) {
        return warp.mapDestRect(destRect);
    }
}
