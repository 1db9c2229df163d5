package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * Stand-in for JAI's PlanarImage: a tiled image's layout (bounds, tile grid, models) and the reads
 * built on its tiles: a rectangle of data, the data extended past the edges, a wrapped RenderedImage.
 */
public abstract class PlanarImage implements RenderedImage {

    protected int minX, minY, width, height;
    protected int tileGridXOffset, tileGridYOffset, tileWidth, tileHeight;
    protected SampleModel sampleModel;
    protected ColorModel colorModel;

    /** A RenderedImage as a PlanarImage (itself when it is one). */
    public static PlanarImage wrapRenderedImage(final RenderedImage image) {
        if (image instanceof PlanarImage)
            return (PlanarImage) image;
        PlanarImage wrapper = new PlanarImage() {
            public Raster getTile(int tileX, int tileY) {
                return image.getTile(tileX, tileY);
            }

            public Vector getSources() {
                return null;
            }

            public Object getProperty(String name) {
                return image.getProperty(name);
            }
        };
        wrapper.minX = image.getMinX();
        wrapper.minY = image.getMinY();
        wrapper.width = image.getWidth();
        wrapper.height = image.getHeight();
        wrapper.tileGridXOffset = image.getTileGridXOffset();
        wrapper.tileGridYOffset = image.getTileGridYOffset();
        wrapper.tileWidth = image.getTileWidth();
        wrapper.tileHeight = image.getTileHeight();
        wrapper.sampleModel = image.getSampleModel();
        wrapper.colorModel = image.getColorModel();
        return wrapper;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rectangle getBounds() {
        return new Rectangle(minX, minY, width, height);
    }

    public int getTileGridXOffset() {
        return tileGridXOffset;
    }

    public int getTileGridYOffset() {
        return tileGridYOffset;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public int XToTileX(int x) {
        return Math.floorDiv(x - tileGridXOffset, tileWidth);
    }

    public int YToTileY(int y) {
        return Math.floorDiv(y - tileGridYOffset, tileHeight);
    }

    public int tileXToX(int tileX) {
        return tileX * tileWidth + tileGridXOffset;
    }

    public int tileYToY(int tileY) {
        return tileY * tileHeight + tileGridYOffset;
    }

    public int getMinTileX() {
        return XToTileX(minX);
    }

    public int getMaxTileX() {
        return XToTileX(minX + width - 1);
    }

    public int getMinTileY() {
        return YToTileY(minY);
    }

    public int getMaxTileY() {
        return YToTileY(minY + height - 1);
    }

    public int getNumXTiles() {
        return getMaxTileX() - getMinTileX() + 1;
    }

    public int getNumYTiles() {
        return getMaxTileY() - getMinTileY() + 1;
    }

    public String[] getPropertyNames() {
        return null;
    }

    /**
     * Every property name gives UndefinedProperty in this stub, unlike JAI's PlanarImage, which
     * returns the values set on the image through setProperty.
     */
    public Object getProperty(String name) {
        return java.awt.Image.UndefinedProperty;
    }

    /** Whether the rectangle touches more than one tile. */
    public boolean overlapsMultipleTiles(Rectangle rect) {
        return XToTileX(rect.x) != XToTileX(rect.x + rect.width - 1)
                || YToTileY(rect.y) != YToTileY(rect.y + rect.height - 1);
    }

    public WritableRaster createWritableRaster(SampleModel model, Point location) {
        return Raster.createWritableRaster(model, location);
    }

    public Raster getData() {
        return getData(getBounds());
    }

    /** A copy of the rectangle's data, cobbled from the tiles it touches. */
    public Raster getData(Rectangle rect) {
        Rectangle bounds = rect.intersection(getBounds());
        WritableRaster data = createWritableRaster(sampleModel.createCompatibleSampleModel(rect.width, rect.height),
                rect.getLocation());
        if (!bounds.isEmpty())
            copyTiles(data, bounds);
        return data;
    }

    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null)
            raster = createWritableRaster(sampleModel.createCompatibleSampleModel(width, height), new Point(minX, minY));
        Rectangle bounds = raster.getBounds().intersection(getBounds());
        if (!bounds.isEmpty())
            copyTiles(raster, bounds);
        return raster;
    }

    private void copyTiles(WritableRaster dest, Rectangle bounds) {
        for (int ty = YToTileY(bounds.y); ty <= YToTileY(bounds.y + bounds.height - 1); ty++)
            for (int tx = XToTileX(bounds.x); tx <= XToTileX(bounds.x + bounds.width - 1); tx++) {
                Raster tile = getTile(tx, ty);
                Rectangle part = tile.getBounds().intersection(bounds);
                if (!part.isEmpty())
                    dest.setRect(tile.createChild(part.x, part.y, part.width, part.height, part.x, part.y, null));
            }
    }

    /** The rectangle's data, with the part outside the image filled by the extender. */
    public Raster getExtendedData(Rectangle rect, BorderExtender extender) {
        WritableRaster data = (WritableRaster) getData(rect);
        if (!getBounds().contains(rect))
            extender.extend(data, this);
        return data;
    }
}
