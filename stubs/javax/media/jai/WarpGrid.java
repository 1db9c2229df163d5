package javax.media.jai;

import java.awt.Rectangle;

/**
 * Stand-in for JAI's WarpGrid: source positions given at the points of a regular grid of cells
 * (x and y positions interleaved, row by row).
 */
public class WarpGrid extends Warp {

    private final int xStart, xStep, xNumCells, yStart, yStep, yNumCells;
    private final float[] xWarpPos, yWarpPos;

    public WarpGrid(int xStart, int xStep, int xNumCells, int yStart, int yStep, int yNumCells,
            float[] warpPositions) {
        this.xStart = xStart;
        this.xStep = xStep;
        this.xNumCells = xNumCells;
        this.yStart = yStart;
        this.yStep = yStep;
        this.yNumCells = yNumCells;
        int points = (xNumCells + 1) * (yNumCells + 1);
        xWarpPos = new float[points];
        yWarpPos = new float[points];
        // A warpPositions array shorter than 2 * (xNumCells + 1) * (yNumCells + 1) fails here with
        // an index exception, unlike JAI, which throws IllegalArgumentException.
        for (int i = 0; i < points; i++) {
            xWarpPos[i] = warpPositions[2 * i];
            yWarpPos[i] = warpPositions[2 * i + 1];
        }
    }

    public int getXStart() {
        return xStart;
    }

    public int getYStart() {
        return yStart;
    }

    public int getXStep() {
        return xStep;
    }

    public int getYStep() {
        return yStep;
    }

    public int getXNumCells() {
        return xNumCells;
    }

    public int getYNumCells() {
        return yNumCells;
    }

    public float[] getXWarpPos() {
        return xWarpPos;
    }

    public float[] getYWarpPos() {
        return yWarpPos;
    }

    /** The bounds of the grid's source positions, which hold every mapped point. */
    public Rectangle mapDestRect(Rectangle destRect) {
        // destRect is ignored in this stub: the result bounds every grid position whatever the
        // rectangle, unlike JAI, whose warps bound the source positions of the rectangle's own
        // pixels.
        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        for (int i = 0; i < xWarpPos.length; i++) {
            x0 = Math.min(x0, xWarpPos[i]);
            x1 = Math.max(x1, xWarpPos[i]);
            y0 = Math.min(y0, yWarpPos[i]);
            y1 = Math.max(y1, yWarpPos[i]);
        }
        int ix = (int) Math.floor(x0), iy = (int) Math.floor(y0);
        return new Rectangle(ix, iy, (int) Math.ceil(x1) - ix + 1, (int) Math.ceil(y1) - iy + 1);
    }
}
