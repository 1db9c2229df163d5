package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.Map;

/**
 * Stand-in for JAI's ScaleOpImage: the source scaled and translated, dest = src * scale + trans.
 * The factors are also kept as rationals (numerator, denominator) for integer mapping; a source
 * rectangle is read past its edges through the border extender when one is set.
 */
public abstract class ScaleOpImage extends OpImage {

    protected BorderExtender extender;
    protected Interpolation interp;
    protected float scaleX, scaleY, transX, transY;
    protected long scaleXRationalNum, scaleXRationalDenom, scaleYRationalNum, scaleYRationalDenom;
    protected long transXRationalNum, transXRationalDenom, transYRationalNum, transYRationalDenom;

    public ScaleOpImage(RenderedImage source, ImageLayout layout, Map configuration, boolean cobbleSources,
            BorderExtender extender, Interpolation interp, float scaleX, float scaleY, float transX,
            float transY) {
        super(vectorize(source), scaled(source, layout, scaleX, scaleY, transX, transY), configuration,
                cobbleSources);
        this.extender = extender;
        this.interp = interp;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.transX = transX;
        this.transY = transY;
        long[] r = rational(scaleX);
        scaleXRationalNum = r[0];
        scaleXRationalDenom = r[1];
        r = rational(scaleY);
        scaleYRationalNum = r[0];
        scaleYRationalDenom = r[1];
        r = rational(transX);
        transXRationalNum = r[0];
        transXRationalDenom = r[1];
        r = rational(transY);
        transYRationalNum = r[0];
        transYRationalDenom = r[1];
    }

    private static ImageLayout scaled(RenderedImage source, ImageLayout layout, float scaleX, float scaleY,
            float transX, float transY) {
        ImageLayout scaled = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        int x0 = (int) Math.ceil(source.getMinX() * scaleX + transX - 0.5);
        int y0 = (int) Math.ceil(source.getMinY() * scaleY + transY - 0.5);
        int x1 = (int) Math.ceil((source.getMinX() + source.getWidth()) * scaleX + transX - 0.5);
        int y1 = (int) Math.ceil((source.getMinY() + source.getHeight()) * scaleY + transY - 0.5);
        if (!scaled.isValid(ImageLayout.MIN_X_MASK | ImageLayout.WIDTH_MASK))
            scaled.setMinX(x0).setWidth(x1 - x0);
        if (!scaled.isValid(ImageLayout.MIN_Y_MASK | ImageLayout.HEIGHT_MASK))
            scaled.setMinY(y0).setHeight(y1 - y0);
        return scaled;
    }

    /** The value as numerator and denominator (a power of ten, then reduced). */
    private static long[] rational(float value) {
        long denom = 1;
        while (Math.abs(value * denom - Math.rint(value * denom)) > 1e-6 && denom < 1000000)
            denom *= 10;
        long num = Math.round((double) value * denom);
        long gcd = java.math.BigInteger.valueOf(num).gcd(java.math.BigInteger.valueOf(denom)).longValue();
        return new long[] { num / gcd, denom / gcd };
    }

    /** The source pixels whose centres map into the destination rectangle. */
    protected Rectangle backwardMapRect(Rectangle destRect, int sourceIndex) {
        int x0 = (int) Math.floor((destRect.x + 0.5 - transX) / scaleX - 0.5);
        int y0 = (int) Math.floor((destRect.y + 0.5 - transY) / scaleY - 0.5);
        int x1 = (int) Math.ceil((destRect.x + destRect.width - 0.5 - transX) / scaleX - 0.5);
        int y1 = (int) Math.ceil((destRect.y + destRect.height - 0.5 - transY) / scaleY - 0.5);
        return new Rectangle(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
    }

    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        Rectangle r = backwardMapRect(destRect, sourceIndex);
        if (interp != null)
            r = new Rectangle(r.x - interp.getLeftPadding(), r.y - interp.getTopPadding(),
                    r.width + interp.getLeftPadding() + interp.getRightPadding(),
                    r.height + interp.getTopPadding() + interp.getBottomPadding());
        return extender == null ? r.intersection(getSourceImage(sourceIndex).getBounds()) : r;
    }

    protected Raster getSourceData(int index, Rectangle rect) {
        return extender == null ? super.getSourceData(index, rect)
                : getSourceImage(index).getExtendedData(rect, extender);
    }
}
