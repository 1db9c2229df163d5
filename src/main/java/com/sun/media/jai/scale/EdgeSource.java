/*
 * Presents the source shifted by (dx, dy) without copying samples. Bounds and tile grid move
 * together, so tile (i, j) here is the source's tile (i, j).
 */
package com.sun.media.jai.scale;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;

/**
 * The source moved by a whole number of pixels; its tiles are the source's, moved.
 */
final class EdgeSource extends OpImage {

    private final int dx, dy;

    EdgeSource(RenderedImage source, Map config, int dx, int dy) {
        super(vectorize(source), new ImageLayout(source.getMinX() + dx, source.getMinY() + dy, source.getWidth(),
                source.getHeight(), source.getTileGridXOffset() + dx, source.getTileGridYOffset() + dy,
                source.getTileWidth(), source.getTileHeight(), source.getSampleModel(), source.getColorModel()),
                config, false);
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Returns false because each tile is a view of a source tile, not a fresh raster.
     */
    public boolean computesUniqueTiles() {
        return false;
    }

    public Raster computeTile(int tileX, int tileY) {
        Raster tile = getSourceImage(0).getTile(tileX, tileY);
        // createTranslatedChild shares the source tile's data buffer and only offsets its
        // coordinates. Example: dx 5 moves a tile at x 0 to x 5.
        return tile.createTranslatedChild(tile.getMinX() + dx, tile.getMinY() + dy);
    }
}
