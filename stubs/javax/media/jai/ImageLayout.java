/*
 * Records in one bit mask which layout parts were set: each setter adds its bit and unsetValid
 * clears bits. Every getter returns the set value, else the fallback image's value, else 0 (or
 * null for the two models) when the fallback is null. The ten-argument constructor sets all ten
 * bits, so that layout never reads a fallback until bits are unset.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.Serializable;

/**
 * Stand-in for JAI's ImageLayout: the parts of an image's layout a caller asks for, each marked
 * valid by its bit (1 min x, 2 min y, 4 width, 8 height, 16/32 tile grid offsets, 64/128 tile
 * size, 256 sample model, 512 colour model); an unset part comes from the fallback image.
 */
public class ImageLayout implements Cloneable, Serializable {

    public static final int MIN_X_MASK = 1, MIN_Y_MASK = 2, WIDTH_MASK = 4, HEIGHT_MASK = 8,
            TILE_GRID_X_OFFSET_MASK = 16, TILE_GRID_Y_OFFSET_MASK = 32, TILE_WIDTH_MASK = 64,
            TILE_HEIGHT_MASK = 128, SAMPLE_MODEL_MASK = 256, COLOR_MODEL_MASK = 512;

    private int valid;
    private int minX, minY, width, height, tileGridXOffset, tileGridYOffset, tileWidth, tileHeight;
    private SampleModel sampleModel;
    private ColorModel colorModel;

    public ImageLayout() {
    }

    public ImageLayout(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
            int tileWidth, int tileHeight, SampleModel sampleModel, ColorModel colorModel) {
        setMinX(minX).setMinY(minY).setWidth(width).setHeight(height);
        setTileGridXOffset(tileGridXOffset).setTileGridYOffset(tileGridYOffset);
        setTileWidth(tileWidth).setTileHeight(tileHeight);
        setSampleModel(sampleModel).setColorModel(colorModel);
    }

    public boolean isValid(int mask) {
        return (valid & mask) == mask;
    }

    public ImageLayout unsetValid(int mask) {
        valid &= ~mask;
        return this;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public ImageLayout setMinX(int minX) {
        this.minX = minX;
        valid |= MIN_X_MASK;
        return this;
    }

    public ImageLayout setMinY(int minY) {
        this.minY = minY;
        valid |= MIN_Y_MASK;
        return this;
    }

    public ImageLayout setWidth(int width) {
        this.width = width;
        valid |= WIDTH_MASK;
        return this;
    }

    public ImageLayout setHeight(int height) {
        this.height = height;
        valid |= HEIGHT_MASK;
        return this;
    }

    public ImageLayout setTileGridXOffset(int offset) {
        tileGridXOffset = offset;
        valid |= TILE_GRID_X_OFFSET_MASK;
        return this;
    }

    public ImageLayout setTileGridYOffset(int offset) {
        tileGridYOffset = offset;
        valid |= TILE_GRID_Y_OFFSET_MASK;
        return this;
    }

    public ImageLayout setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
        valid |= TILE_WIDTH_MASK;
        return this;
    }

    public ImageLayout setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
        valid |= TILE_HEIGHT_MASK;
        return this;
    }

    public ImageLayout setSampleModel(SampleModel sampleModel) {
        this.sampleModel = sampleModel;
        valid |= SAMPLE_MODEL_MASK;
        return this;
    }

    public ImageLayout setColorModel(ColorModel colorModel) {
        this.colorModel = colorModel;
        valid |= COLOR_MODEL_MASK;
        return this;
    }

    public int getMinX(RenderedImage fallback) {
        return isValid(MIN_X_MASK) ? minX : fallback == null ? 0 : fallback.getMinX();
    }

    public int getMinY(RenderedImage fallback) {
        return isValid(MIN_Y_MASK) ? minY : fallback == null ? 0 : fallback.getMinY();
    }

    public int getWidth(RenderedImage fallback) {
        return isValid(WIDTH_MASK) ? width : fallback == null ? 0 : fallback.getWidth();
    }

    public int getHeight(RenderedImage fallback) {
        return isValid(HEIGHT_MASK) ? height : fallback == null ? 0 : fallback.getHeight();
    }

    public int getTileGridXOffset(RenderedImage fallback) {
        return isValid(TILE_GRID_X_OFFSET_MASK) ? tileGridXOffset
                : fallback == null ? 0 : fallback.getTileGridXOffset();
    }

    public int getTileGridYOffset(RenderedImage fallback) {
        return isValid(TILE_GRID_Y_OFFSET_MASK) ? tileGridYOffset
                : fallback == null ? 0 : fallback.getTileGridYOffset();
    }

    public int getTileWidth(RenderedImage fallback) {
        return isValid(TILE_WIDTH_MASK) ? tileWidth : fallback == null ? 0 : fallback.getTileWidth();
    }

    public int getTileHeight(RenderedImage fallback) {
        return isValid(TILE_HEIGHT_MASK) ? tileHeight : fallback == null ? 0 : fallback.getTileHeight();
    }

    public SampleModel getSampleModel(RenderedImage fallback) {
        return isValid(SAMPLE_MODEL_MASK) ? sampleModel : fallback == null ? null : fallback.getSampleModel();
    }

    public ColorModel getColorModel(RenderedImage fallback) {
        return isValid(COLOR_MODEL_MASK) ? colorModel : fallback == null ? null : fallback.getColorModel();
    }
}
