package com.sun.media.jai.scale;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

final class CroppedImage extends PointOpImage {

  /** Builds the layout of the given region, keeping the tile grid and the models of the source image. */
  private static ImageLayout computeBounds(RenderedImage image, float x, float y, float width, float height) {
    Rectangle region = new Rectangle2D.Float(x, y, width, height).getBounds();
    return new ImageLayout(
      region.x,
      region.y,
      region.width,
      region.height,
      image.getTileGridXOffset(),
      image.getTileGridYOffset(),
      image.getTileWidth(),
      image.getTileHeight(),
      image.getSampleModel(),
      image.getColorModel());
  }

  /** Constructor. */
  public CroppedImage(RenderedImage image, float minX, float minY, float width, float height) {
    super(image, computeBounds(image, minX, minY, width, height), null, false);
  }

  /** The tiles are those of the source, so they are not unique. */
  public boolean computesUniqueTiles() {
    return false;
  }

  /**
   * Returns the tile at the given tile indices.
   *
   * @param tileX the x index of the tile to be retrieved.
   * @param tileY the y index of the tile to be retrieved.
   * @return the <code>Raster</code> tile.
   */
  public Raster computeTile(int tileX, int tileY) {
    return getTile(tileX, tileY);
  }

  /**
   * Returns the source tile at the given tile indices, or <code>null</code> if they are outside the tile range.
   *
   * @param tileX the x index of the tile to be retrieved.
   * @param tileY the y index of the tile to be retrieved.
   * @return the <code>Raster</code> tile.
   */
  public Raster getTile(int tileX, int tileY) {
    if (tileX < getMinTileX() || tileX > getMaxTileX() || tileY < getMinTileY() || tileY > getMaxTileY()) return null;

    Raster s0 = getSourceImage(0).getTile(tileX, tileY);
    return s0;
  }

}
