package com.sun.media.jai.operators;

import com.sun.media.jai.util.RasterBackground;
import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.cc;
import javax.media.jai.lf;
import javax.media.jai.qd;
import javax.media.jai.yb;
import javax.media.jai.z;

/**
 * An image that warps its source according to a grid of tie points.
 *
 * <p> Parts of a tile that lie outside the grid are copied from the
 * source unchanged; the part inside the grid is warped.
 */
final class WarpGridOpImage extends qd {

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
    private float[] warpY;
    /* An indicator for the interpolation routine to be used internally. */
    private int interpolationType;

    /* Used for error reporting */
    private static final String errorMessage;

    static {
        // Unscramble the stored text.
        char[] chars = "".toCharArray();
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
    protected Rectangle d(Rectangle destRect, int sourceIndex) {
        Rectangle rect = super.d(destRect, sourceIndex);
        rect.setBounds(rect.x-1, rect.y-1, rect.width+2, rect.height+2);
        return rect;
    }

    public WarpGridOpImage(RenderedImage source,
                           z extender,
                           Map config,
                           yb layout,
                           lf grid,
                           cc destBounds,
                           int interpolationType,
                           double[] backgroundValues) {

        super(source, layout,
              config, true,
              extender, destBounds,
              grid,
              backgroundValues);

        this.interpolationType = interpolationType;

        gridX0   = grid.a();    // left-most x edge of valid tie cells
        gridDx   = grid.c();    // horizontal cell spacing
        gridCols = grid.e();    // number of columns
        gridXEnd = gridX0 + gridDx * gridCols; // rightmost edge or valid x cells
        gridY0   = grid.b();    // top-most y edge of valid tie cells
        gridDy   = grid.d();    // vertical cell spacing
        gridRows = grid.f();    // number of rows
        gridYEnd = gridY0 + gridDy * gridRows;

        warpX =  grid.g();
        warpY =  grid.h();
    }


    public Raster e(int tileX, int tileY) {

        Point org = new Point(e(tileX), f(tileY));
        WritableRaster dest = a(k, org);
        Rectangle destRect = new Rectangle(org.x, org.y,
                                           this.i, j);
        Rectangle destValidRect = destRect.intersection(N);
        Rectangle destCompleteRect = destRect.intersection(p());
        boolean backgroundOnly = destValidRect.isEmpty();
        if (backgroundOnly) {
            if (O) {
                RasterBackground.fill(dest, destCompleteRect, P);
            }
            return dest;
        }
        boolean needBackground = !destCompleteRect.equals(destValidRect);
        if (needBackground) {
            RasterBackground.fillOutside(destCompleteRect, destValidRect, dest, P);
        }

        Raster[] sources = new Raster[1];

        // bounds of the source image, used to clip every source read
        Rectangle sourceBounds = h(0).p();

        int x0 = destValidRect.x;
        int x1 = x0 + destValidRect.width - 1;
        int y0 = destValidRect.y;
        int y1 = y0 + destValidRect.height - 1;

        Rectangle outerRect;

        // tile lies wholly outside the grid: copy it unwarped
        if (x0 >= gridXEnd || x1 < gridX0 ||
            y0 >= gridYEnd || y1 < gridY0) {
            outerRect = sourceBounds.intersection(destValidRect);
            if (outerRect.isEmpty()) {
                return dest;
            }
            sources[0] = h(0).getData(outerRect);
            copyRectangle(sources, dest, outerRect);
            if (h(0).b(outerRect)) {
                a(sources[0]);
            }
            return dest;
        }

        //
        // copy the strips left, right, above and below the grid
        //

        if (x0 < gridX0) {
            outerRect = sourceBounds.intersection(
                new Rectangle(x0, y0,
                              gridX0 - x0,
                              y1 - y0 + 1));
            if (!outerRect.isEmpty()) {
                sources[0] = h(0).getData(outerRect);
                copyRectangle(sources, dest, outerRect);
                if (h(0).b(outerRect)) {
                    a(sources[0]);
                }
            }
            x0 = gridX0;
        }

        if (x1 >= gridXEnd) {
            outerRect = sourceBounds.intersection(
                new Rectangle(gridXEnd, y0,
                              x1 - gridXEnd + 1,
                              y1 - y0 + 1));
            if (!outerRect.isEmpty()) {
                sources[0] = h(0).getData(outerRect);
                copyRectangle(sources, dest, outerRect);
                if (h(0).b(outerRect)) {
                    a(sources[0]);
                }
            }
            x1 = gridXEnd - 1;
        }

        if (y0 < gridY0) {
            outerRect = sourceBounds.intersection(
                new Rectangle(x0, y0,
                              x1 - x0 + 1,
                              gridY0 - y0));
            if (!outerRect.isEmpty()) {
                sources[0] = h(0).getData(outerRect);
                copyRectangle(sources, dest, outerRect);
                if (h(0).b(outerRect)) {
                    a(sources[0]);
                }
            }
            y0 = gridY0;
        }

        if (y1 >= gridYEnd) {
            outerRect = sourceBounds.intersection(
                new Rectangle(x0, gridYEnd,
                              x1 - x0 + 1,
                              y1 - gridYEnd + 1));
            if (!outerRect.isEmpty()) {
                sources[0] = h(0).getData(outerRect);
                copyRectangle(sources, dest, outerRect);
                if (h(0).b(outerRect)) {
                    a(sources[0]);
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
            d(destRect, 0).intersection(sourceBounds);

        if (! clippedSourceRect.isEmpty()) { // required sources exist
            cc e = L;

            int leftPad = e == null ? 0 : e.a();
            int rightPad = e == null ? 0 : e.b();
            int topPad = e == null ? 0 : e.c();
            int bottomPad = e == null ? 0 : e.d();

            Rectangle sourceRect = new Rectangle(
                                                 clippedSourceRect.x - leftPad,
                                                 clippedSourceRect.y - topPad,
                                                 clippedSourceRect.width + leftPad + rightPad,
                                                 clippedSourceRect.height + topPad + bottomPad);

            Raster source;
            if (h() == null) {
                source = h(0).getData(sourceRect);
            } else {
                source = h(0).a(sourceRect, M);
            }

            sources[0] = source;

            a(sources, dest, destRect);
            if (h(0).b(sourceRect)) {
                a(sources[0]);
            }
        }

        return dest;
    }

    /*
     * Warps the source into destRect band by band.
     */
    protected void a(Raster[] sources,
                       WritableRaster dest,
                       Rectangle destRect) {

        int type = ConvolveValidator.commonType(sources, dest);
        Raster source = sources[0];
        Rectangle srcRect = source.getBounds();

        ConvolveValidator sv =
            new ConvolveValidator(source, srcRect, type);

        ConvolveValidator dv =
            new ConvolveValidator(dest, destRect, type);

        mediaLibImage[] src = sv.mediaLibImages();
        mediaLibImage[] dst = dv.mediaLibImages();

        switch(dv.typeCode()) {
        case 0:
        case 1:
        case 2:
        case 3:
            if (O) {
                for (int b = 0; b < dst.length; b++) {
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
                      Q);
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
            if (O) {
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
                      P);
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
            throw new RuntimeException(Messages.get(errorMessage));
        }

        if (dv.needsCopy()) {
            dv.clampData();
            dv.copyBack();
        }
    }

    /*
     * Copies the source pixels of destRect unchanged.
     */
    private void copyRectangle(Raster[] sources,
                               WritableRaster dest,
                               Rectangle destRect) {

        int type = ConvolveValidator.commonType(sources, dest);

        ConvolveValidator sv =
            new ConvolveValidator(sources[0], destRect, type);

        ConvolveValidator dv =
            new ConvolveValidator(dest, destRect, type);

        mediaLibImage[] src = sv.mediaLibImages();
        mediaLibImage[] dst = dv.mediaLibImages();

        for (int b = 0; b < dst.length; b++) {
            Image.Copy(dst[b], src[b]);
        }

        if (dv.needsCopy()) {
            dv.copyBack();
        }
    }
}
