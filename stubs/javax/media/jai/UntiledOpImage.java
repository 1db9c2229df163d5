package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

/**
 * Stand-in for JAI's UntiledOpImage: the image is one tile over the source's bounds, computed at
 * once from the whole source by {@link #computeImage}.
 */
public abstract class UntiledOpImage extends OpImage {

    public UntiledOpImage(RenderedImage source, Map configuration, ImageLayout layout) {
        super(vectorize(source), untiled(source, layout), configuration, true);
    }

    private static ImageLayout untiled(RenderedImage source, ImageLayout layout) {
        ImageLayout whole = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        whole.setMinX(source.getMinX()).setMinY(source.getMinY());
        whole.setWidth(source.getWidth()).setHeight(source.getHeight());
        whole.setTileGridXOffset(source.getMinX()).setTileGridYOffset(source.getMinY());
        return whole.setTileWidth(source.getWidth()).setTileHeight(source.getHeight());
    }

    public Raster computeTile(int tileX, int tileY) {
        WritableRaster dest = createWritableRaster(sampleModel, new Point(minX, minY));
        Rectangle bounds = getBounds();
        computeImage(new Raster[] { getSourceImage(0).getData(bounds) }, dest, bounds);
        return dest;
    }

    protected abstract void computeImage(Raster[] sources, WritableRaster dest, Rectangle destRect);
}
