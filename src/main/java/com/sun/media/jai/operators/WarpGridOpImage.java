/*
 * Warps the single source of a WarpOpImage through a grid of tie points, calling mediaLib once per
 * band. The constructor caches the grid's origin, spacing, cell counts and end edges together with
 * the warp position arrays. For each tile, computeTile fills background outside the computable
 * area and copies source pixels unchanged wherever the tile falls outside the grid. It then
 * narrows the tile to the part inside the grid and passes that to computeRect, which picks a
 * mediaLib grid warp by data type and background setting. The private copyRectangle performs the
 * unwarped copies.
 */
package com.sun.media.jai.operators;

import com.sun.media.jai.scale.MessageUtil;

import com.sun.media.jai.util.ImageUtil;
import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.Interpolation;
import javax.media.jai.WarpGrid;
import javax.media.jai.WarpOpImage;
import javax.media.jai.ImageLayout;
import javax.media.jai.BorderExtender;

/**
 * An image that warps its source according to a grid of tie points.
 *
 * <p> Parts of a tile that lie outside the grid are copied from the
 * source unchanged; the part inside the grid is warped.
 */
final class WarpGridOpImage extends WarpOpImage {

    /* The x of the first grid column */
    private int gridX0;
    /* The horizontal spacing between columns of tie cells */
    private int gridDx;
    /* The number of columns */
    private int gridCols;
    /* The first x past the right edge of the grid */
    private int gridXEnd;
    /* The y of the first grid row */
    private int gridY0;
    /* The vertical spacing between rows of tie cells */
    private int gridDy;
    /* The number of rows */
    private int gridRows;
    /* The first y past the bottom edge of the grid */
    private int gridYEnd;
    /* Source x and y positions of the grid points */
    private float[] warpX;
    /**
     * Both arrays are kept exactly as the WarpGrid returns them and are passed to mediaLib
     * unchanged for every band of every tile.
     */
    private float[] warpY;
    /* An indicator for the interpolation routine to be used internally. */
    private int interpolationType;

    /* Used for error reporting */
    private static final String errorMessage;

    static {
        // Unscramble the stored text.
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys, chosen by its index mod 5, and the
        // interned result is the message key used when computeRect meets a data type it cannot
        // handle.
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
            case 0:
                key = 121;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 88;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 118;
                break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    /* Pads the source region by one pixel on every side. */
    protected Rectangle backwardMapRect(Rectangle destRect, int sourceIndex) {
        // The superclass mapping is enlarged by one pixel on each side, so width and height grow
        // by two; for example, 10x10 at (5,5) becomes 12x12 at (4,4). computeTile clips the result
        // to the source bounds before reading.
        Rectangle rect = super.backwardMapRect(destRect, sourceIndex);
        rect.setBounds(rect.x-1, rect.y-1, rect.width+2, rect.height+2);
        return rect;
    }

    /**
     * The argument named destBounds is passed to the superclass in the place of its interpolation,
     * and computeTile later reads the inherited interp field for padding.
     */
    public WarpGridOpImage(RenderedImage source,
                           BorderExtender extender,
                           Map config,
                           ImageLayout layout,
                           WarpGrid grid,
                           Interpolation destBounds,
                           int interpolationType,
                           double[] backgroundValues) {

        super(source, layout,
              config, true,
              extender, destBounds,
              grid,
              backgroundValues);

        this.interpolationType = interpolationType;

        gridX0   = grid.getXStart();    // left-most x edge of valid tie cells
        gridDx   = grid.getXStep();    // horizontal cell spacing
        gridCols = grid.getXNumCells();    // number of columns
        // End edges are exclusive, so x is inside the grid when gridX0 <= x < gridXEnd; for
        // example, start 0, step 16 and 4 cells give gridXEnd 64.
        gridXEnd = gridX0 + gridDx * gridCols; // rightmost edge or valid x cells
        gridY0   = grid.getYStart();    // top-most y edge of valid tie cells
        gridDy   = grid.getYStep();    // vertical cell spacing
        gridRows = grid.getYNumCells();    // number of rows
        gridYEnd = gridY0 + gridDy * gridRows;

        warpX =  grid.getXWarpPos();
        warpY =  grid.getYWarpPos();
    }


    public Raster computeTile(int tileX, int tileY) {

        Point org = new Point(tileXToX(tileX), tileYToY(tileY));
        WritableRaster dest = createWritableRaster(sampleModel, org);
        Rectangle destRect = new Rectangle(org.x, org.y,
                                           tileWidth, tileHeight);
        // computableBounds limits what can be warped, while getBounds gives every pixel the tile
        // must hold; the gap between the two is filled with background.
        Rectangle destValidRect = destRect.intersection(computableBounds);
        Rectangle destCompleteRect = destRect.intersection(getBounds());
        boolean backgroundOnly = destValidRect.isEmpty();
        // When nothing in the tile can be computed, background is written only if setBackground is
        // on; otherwise the new raster is returned as created.
        if (backgroundOnly) {
            if (setBackground) {
                ImageUtil.fillBackground(dest, destCompleteRect, backgroundValues);
            }
            return dest;
        }
        boolean needBackground = !destCompleteRect.equals(destValidRect);
        if (needBackground) {
            ImageUtil.fillBordersWithBackgroundValues(destCompleteRect, destValidRect, dest, backgroundValues);
        }

        Raster[] sources = new Raster[1];

        // bounds of the source image, used to clip every source read
        Rectangle sourceBounds = getSourceImage(0).getBounds();

        // The corners are inclusive; for example, a 64-wide rectangle at x 128 gives x0 128 and x1
        // 191.
        int x0 = destValidRect.x;
        int x1 = x0 + destValidRect.width - 1;
        int y0 = destValidRect.y;
        int y1 = y0 + destValidRect.height - 1;

        Rectangle outerRect;

        // tile lies wholly outside the grid: copy it unwarped
        if (x0 >= gridXEnd || x1 < gridX0 ||
            y0 >= gridYEnd || y1 < gridY0) {
            // Only source pixels inside the source bounds are copied; if the tile misses the
            // source entirely, the raster is returned with just any background filled above.
            outerRect = sourceBounds.intersection(destValidRect);
            if (outerRect.isEmpty()) {
                return dest;
            }
            sources[0] = getSourceImage(0).getData(outerRect);
            copyRectangle(sources, dest, outerRect);
            if (getSourceImage(0).overlapsMultipleTiles(outerRect)) {
                // A source raster is recycled only when the read spanned more than one source
                // tile.
                recycleTile(sources[0]);
            }
            return dest;
        }

        //
        // copy the strips left, right, above and below the grid
        //

        if (x0 < gridX0) {
            // The left strip spans the full tile height; x0 then moves to gridX0 so that later
            // strips do not cover these columns again.
            outerRect = sourceBounds.intersection(
                new Rectangle(x0, y0,
                              gridX0 - x0,
                              y1 - y0 + 1));
            if (!outerRect.isEmpty()) {
                sources[0] = getSourceImage(0).getData(outerRect);
                copyRectangle(sources, dest, outerRect);
                if (getSourceImage(0).overlapsMultipleTiles(outerRect)) {
                    recycleTile(sources[0]);
                }
            }
            x0 = gridX0;
        }

        if (x1 >= gridXEnd) {
            // The right strip also spans the full height, and x1 is then pulled back to gridXEnd -
            // 1, so the top and bottom strips cover only the columns between, and each corner is
            // copied once.
            outerRect = sourceBounds.intersection(
                new Rectangle(gridXEnd, y0,
                              x1 - gridXEnd + 1,
                              y1 - y0 + 1));
            if (!outerRect.isEmpty()) {
                sources[0] = getSourceImage(0).getData(outerRect);
                copyRectangle(sources, dest, outerRect);
                if (getSourceImage(0).overlapsMultipleTiles(outerRect)) {
                    recycleTile(sources[0]);
                }
            }
            x1 = gridXEnd - 1;
        }

        if (y0 < gridY0) {
            // The top strip is limited to the already narrowed x range, and y0 then moves to the
            // grid's first row.
            outerRect = sourceBounds.intersection(
                new Rectangle(x0, y0,
                              x1 - x0 + 1,
                              gridY0 - y0));
            if (!outerRect.isEmpty()) {
                sources[0] = getSourceImage(0).getData(outerRect);
                copyRectangle(sources, dest, outerRect);
                if (getSourceImage(0).overlapsMultipleTiles(outerRect)) {
                    recycleTile(sources[0]);
                }
            }
            y0 = gridY0;
        }

        if (y1 >= gridYEnd) {
            // After this strip, x0..x1 and y0..y1 bound only the part of the tile that lies inside
            // the grid.
            outerRect = sourceBounds.intersection(
                new Rectangle(x0, gridYEnd,
                              x1 - x0 + 1,
                              y1 - gridYEnd + 1));
            if (!outerRect.isEmpty()) {
                sources[0] = getSourceImage(0).getData(outerRect);
                copyRectangle(sources, dest, outerRect);
                if (getSourceImage(0).overlapsMultipleTiles(outerRect)) {
                    recycleTile(sources[0]);
                }
            }
            y1 = gridYEnd - 1;
        }

        //
        // perform the normal warp region operations
        //

        // calculate necessary source and destination rectangles.
        destRect =  new Rectangle(x0, y0, x1-x0+1, y1-y0+1);

        // calculate inclusive source bounds for valid source reads
        Rectangle clippedSourceRect =
            backwardMapRect(destRect, 0).intersection(sourceBounds);

        // If the padded mapping misses the source entirely, no warp is done and the inner area
        // keeps whatever the raster held when created.
        if (! clippedSourceRect.isEmpty()) { // required sources exist
            Interpolation e = interp;

            // Without an interpolation the source read gets no extra margin.
            int leftPad = e == null ? 0 : e.getLeftPadding();
            int rightPad = e == null ? 0 : e.getRightPadding();
            int topPad = e == null ? 0 : e.getTopPadding();
            int bottomPad = e == null ? 0 : e.getBottomPadding();

            // The margin the interpolation needs is added on every side; for example, left padding
            // 1 and right padding 2 turn a width of 10 at x 20 into a width of 13 at x 19.
            Rectangle sourceRect = new Rectangle(
                                                 clippedSourceRect.x - leftPad,
                                                 clippedSourceRect.y - topPad,
                                                 clippedSourceRect.width + leftPad + rightPad,
                                                 clippedSourceRect.height + topPad + bottomPad);

            Raster source;
            // With a border extender, the padded region can reach past the source edges and is
            // filled by the extender.
            if (getBorderExtender() == null) {
                source = getSourceImage(0).getData(sourceRect);
            } else {
                source = getSourceImage(0).getExtendedData(sourceRect, extender);
            }

            sources[0] = source;

            // computeRect receives only the part of the tile inside the grid, while the source
            // raster covers the padded mapped area.
            computeRect(sources, dest, destRect);
            if (getSourceImage(0).overlapsMultipleTiles(sourceRect)) {
                recycleTile(sources[0]);
            }
        }

        return dest;
    }

    /*
     * Warps the source into destRect band by band.
     */
    protected void computeRect(Raster[] sources,
                       WritableRaster dest,
                       Rectangle destRect) {

        int type = ConvolveValidator.findCompatibleTag(sources, dest);
        Raster source = sources[0];
        // The source validator spans the whole fetched raster, not destRect, because the warp
        // positions are in source coordinates and the raster's minimum x and y are passed so
        // mediaLib can offset them.
        Rectangle srcRect = source.getBounds();

        ConvolveValidator sv =
            new ConvolveValidator(source, srcRect, type);

        ConvolveValidator dv =
            new ConvolveValidator(dest, destRect, type);

        mediaLibImage[] src = sv.getMediaLibImages();
        mediaLibImage[] dst = dv.getMediaLibImages();

        switch(dv.getDataType()) {
        // Codes 0 to 3 take the integer background array and codes 4 and 5 take the double array;
        // the variants ending in 2 are used only when setBackground is on and receive the
        // background values.
        case 0:
        case 1:
        case 2:
        case 3:
            if (setBackground) {
                for (int b = 0; b < dst.length; b++) {
                    // The grid origin is given relative to the destination rectangle; for example,
                    // gridX0 0 and destRect.x 64 give -64.
                    Image.GridWarp2(dst[b],
                      src[b],
                      warpX,
                      warpY,
                      source.getMinX(),
                      source.getMinY(),
                      gridX0-destRect.x,
                      gridDx,
                      gridCols,
                      gridY0-destRect.y,
                      gridDy,
                      gridRows,
                      interpolationType, 0,
                      intBackgroundValues);
                }
            } else {
                for (int b = 0; b < dst.length; b++) {
                    Image.GridWarp(dst[b],
                      src[b],
                      warpX,
                      warpY,
                      source.getMinX(),
                      source.getMinY(),
                      gridX0-destRect.x,
                      gridDx,
                      gridCols,
                      gridY0-destRect.y,
                      gridDy,
                      gridRows,
                      interpolationType, 0);
                }
            }
            break;
        case 4:
        case 5:
            if (setBackground) {
                for (int b = 0; b < dst.length; b++) {
                    Image.GridWarp2_Fp(dst[b],
                      src[b],
                      warpX,
                      warpY,
                      source.getMinX(),
                      source.getMinY(),
                      gridX0-destRect.x,
                      gridDx,
                      gridCols,
                      gridY0-destRect.y,
                      gridDy,
                      gridRows,
                      interpolationType, 0,
                      backgroundValues);
                }
            } else {
                for (int b = 0; b < dst.length; b++) {
                    Image.GridWarp_Fp(dst[b],
                      src[b],
                      warpX,
                      warpY,
                      source.getMinX(),
                      source.getMinY(),
                      gridX0-destRect.x,
                      gridDx,
                      gridCols,
                      gridY0-destRect.y,
                      gridDy,
                      gridRows,
                      interpolationType, 0);
                }
            }
            break;
        default:
            // Any other data type code stops the tile with an unchecked exception.
            throw new RuntimeException(MessageUtil.get(errorMessage));
        }

        // If the validator worked on a copy of the destination data, values are clamped to the
        // raster's range and then written back; without this step the raster would keep its old
        // pixels.
        if (dv.isDataCopy()) {
            dv.clampDataArrays();
            dv.copyDataToRaster();
        }
    }

    /*
     * Copies the source pixels of destRect unchanged.
     */
    private void copyRectangle(Raster[] sources,
                               WritableRaster dest,
                               Rectangle destRect) {

        // Source and destination are both viewed through the same destRect, so each pixel lands at
        // its own coordinates, unchanged.
        int type = ConvolveValidator.findCompatibleTag(sources, dest);

        ConvolveValidator sv =
            new ConvolveValidator(sources[0], destRect, type);

        ConvolveValidator dv =
            new ConvolveValidator(dest, destRect, type);

        mediaLibImage[] src = sv.getMediaLibImages();
        mediaLibImage[] dst = dv.getMediaLibImages();

        for (int b = 0; b < dst.length; b++) {
            Image.Copy(dst[b], src[b]);
        }

        // No clamping is done here, since copied values come straight from the source in the
        // shared data type.
        if (dv.isDataCopy()) {
            dv.copyDataToRaster();
        }
    }
}
