package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for JAI's OpImage: an image computed tile by tile from its sources. A tile is made by
 * {@link #computeTile}, which by default asks each source for the rectangle {@link #mapDestRect}
 * gives and hands the data to {@link #computeRect}; computed tiles are kept.
 */
public abstract class OpImage extends PlanarImage {

    private final Vector sources;
    /**
     * Computed tiles stay here for the image's life; JAI keeps them in a tile cache that may drop
     * them.
     */
    private final Map<Point, Raster> tiles = new HashMap<Point, Raster>();

    /**
     * The image's layout comes from the layout given, then from the first source; with no source
     * the layout must give the bounds and the sample model.
     */
    public OpImage(Vector sources, ImageLayout layout, Map configuration, boolean cobbleSources) {
        // The configuration and cobbleSources are ignored and sources are always cobbled; JAI,
        // given false, hands computeRect the source images instead.
        this.sources = new Vector();
        if (sources != null)
            for (Object source : sources)
                this.sources.add(PlanarImage.wrapRenderedImage((RenderedImage) source));
        RenderedImage first = this.sources.isEmpty() ? null : (RenderedImage) this.sources.get(0);
        if (layout == null)
            layout = new ImageLayout();
        minX = layout.getMinX(first);
        minY = layout.getMinY(first);
        width = layout.getWidth(first);
        height = layout.getHeight(first);
        tileGridXOffset = layout.getTileGridXOffset(first);
        tileGridYOffset = layout.getTileGridYOffset(first);
        tileWidth = layout.getTileWidth(first);
        tileHeight = layout.getTileHeight(first);
        if (tileWidth <= 0)
            tileWidth = Math.max(width, 1);
        if (tileHeight <= 0)
            tileHeight = Math.max(height, 1);
        SampleModel model = layout.getSampleModel(first);
        if (model != null && (model.getWidth() != tileWidth || model.getHeight() != tileHeight))
            model = model.createCompatibleSampleModel(tileWidth, tileHeight);
        sampleModel = model;
        ColorModel cm = layout.getColorModel(first);
        colorModel = cm != null && model != null && cm.isCompatibleSampleModel(model) ? cm : null;
    }

    /** The images as a Vector of sources. */
    protected static Vector vectorize(RenderedImage... images) {
        Vector v = new Vector();
        for (RenderedImage image : images)
            v.add(image);
        return v;
    }

    public Vector getSources() {
        return sources;
    }

    public int getNumSources() {
        return sources.size();
    }

    public PlanarImage getSourceImage(int index) {
        return (PlanarImage) sources.get(index);
    }

    public boolean computesUniqueTiles() {
        return true;
    }

    public synchronized Raster getTile(int tileX, int tileY) {
        if (tileX < getMinTileX() || tileX > getMaxTileX() || tileY < getMinTileY() || tileY > getMaxTileY())
            return null;
        Point key = new Point(tileX, tileY);
        Raster tile = tiles.get(key);
        if (tile == null) {
            tile = computeTile(tileX, tileY);
            if (computesUniqueTiles())
                tiles.put(key, tile);
        }
        return tile;
    }

    /** The tile, computed from the sources' data under it. */
    public Raster computeTile(int tileX, int tileY) {
        Point origin = new Point(tileXToX(tileX), tileYToY(tileY));
        WritableRaster dest = createWritableRaster(sampleModel, origin);
        Rectangle destRect = new Rectangle(origin.x, origin.y, tileWidth, tileHeight).intersection(getBounds());
        Raster[] data = new Raster[getNumSources()];
        for (int i = 0; i < data.length; i++) {
            Rectangle srcRect = mapDestRect(destRect, i);
            data[i] = srcRect == null || srcRect.isEmpty() ? null : getSourceData(i, srcRect);
        }
        computeRect(data, dest, destRect);
        return dest;
    }

    /** A source's data for the rectangle; subclasses with a border extender extend it. */
    protected Raster getSourceData(int index, Rectangle rect) {
        return getSourceImage(index).getData(rect);
    }

    /** Computes the rectangle of the destination from the sources' data. */
    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /** The part of a source that the destination rectangle needs. */
    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        // This is abstract in JAI; here each source needs just the destination rectangle.
        return new Rectangle(destRect);
    }

    /** The part of the destination that a source rectangle affects. */
    public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
        return new Rectangle(sourceRect);
    }

    /** A source tile copied by the caller is no longer needed; nothing is pooled here. */
    public void recycleTile(Raster tile) {
    }
}
