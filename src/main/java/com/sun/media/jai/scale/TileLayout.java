package com.sun.media.jai.scale;

/**
 * The tile size and bands of a source, and its per-band tables, for {@link LutTable}.
 */
class TileLayout {

    final int tileWidth, tileHeight, numBands;
    final byte[][] tileTables;

    TileLayout(int tileWidth, int tileHeight, byte[][] tileTables) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tileTables = tileTables;
        // One table per band, so the band count is the table count; null tables throw here.
        numBands = tileTables.length;
    }
}
