/*
 * Fills pixels past an image's edges with zeros, or with the nearest, wrapped or mirrored image
 * pixel.
 */
package javax.media.jai;

import java.io.Serializable;

/**
 * Stand-in for JAI's BorderExtender: how an image is extended past its edges (0 zero, 1 copy,
 * 2 reflect, 3 wrap).
 */
public class BorderExtender implements Serializable {

    public static final int BORDER_ZERO = 0, BORDER_COPY = 1, BORDER_REFLECT = 2, BORDER_WRAP = 3;

    private final int type;

    private BorderExtender(int type) {
        this.type = type;
    }

    public static BorderExtender createInstance(int type) {
        if (type < BORDER_ZERO || type > BORDER_WRAP)
            throw new IllegalArgumentException(String.valueOf(type));
        return new BorderExtender(type);
    }

    /** Fills the raster's part outside the image: zeros, or the image's pixels copied, mirrored or wrapped. */
    public void extend(java.awt.image.WritableRaster raster, PlanarImage image) {
        java.awt.Rectangle bounds = image.getBounds();
        double[] pixel = new double[raster.getNumBands()];
        for (int y = raster.getMinY(); y < raster.getMinY() + raster.getHeight(); y++)
            for (int x = raster.getMinX(); x < raster.getMinX() + raster.getWidth(); x++) {
                if (bounds.contains(x, y))
                    continue;
                if (type == BORDER_ZERO)
                    java.util.Arrays.fill(pixel, 0);
                else {
                    int sx = inside(x, bounds.x, bounds.width), sy = inside(y, bounds.y, bounds.height);
                    image.getData(new java.awt.Rectangle(sx, sy, 1, 1)).getPixel(sx, sy, pixel);
                }
                raster.setPixel(x, y, pixel);
            }
    }

    private int inside(int v, int min, int size) {
        int i = v - min;
        if (type == BORDER_COPY)
            i = Math.max(0, Math.min(size - 1, i));
        else if (type == BORDER_WRAP)
            i = Math.floorMod(i, size);
        else {
            // Mirroring repeats the edge pixel: with size 4, offset -1 reads 0 and offset 4 reads
            // 3.
            i = Math.floorMod(i, 2 * size);
            if (i >= size)
                i = 2 * size - 1 - i;
        }
        return min + i;
    }
}
