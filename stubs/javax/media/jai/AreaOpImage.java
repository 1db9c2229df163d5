package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.Map;

/**
 * Stand-in for JAI's AreaOpImage: a destination pixel depends on the source pixels around it, up to
 * the paddings. The source is read past its edges through the border extender when one is set;
 * without one the image shrinks to the pixels whose whole neighbourhood lies inside the source.
 */
public abstract class AreaOpImage extends OpImage {

    protected int leftPadding, rightPadding, topPadding, bottomPadding;
    protected BorderExtender extender;

    public AreaOpImage(RenderedImage source, ImageLayout layout, Map configuration, boolean cobbleSources,
            BorderExtender extender, int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
        super(vectorize(source), layout, configuration, cobbleSources);
        this.extender = extender;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        if (extender == null) {
            minX += leftPadding;
            minY += topPadding;
            width -= leftPadding + rightPadding;
            height -= topPadding + bottomPadding;
        }
    }

    /**
     * sourceIndex is ignored here; JAI's AreaOpImage throws IllegalArgumentException when it isn't
     * 0.
     */
    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        return new Rectangle(destRect.x - leftPadding, destRect.y - topPadding,
                destRect.width + leftPadding + rightPadding, destRect.height + topPadding + bottomPadding);
    }

    protected Raster getSourceData(int index, Rectangle rect) {
        return extender == null ? super.getSourceData(index, rect)
                : getSourceImage(index).getExtendedData(rect, extender);
    }
}
