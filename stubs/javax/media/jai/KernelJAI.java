package javax.media.jai;

import java.io.Serializable;

/**
 * Stand-in for JAI's KernelJAI: a convolution kernel, separable when given as two vectors.
 */
public class KernelJAI implements Serializable {

    private final int width, height, xOrigin, yOrigin;
    private final float[] data;

    /** A separable kernel: the product of the horizontal and vertical vectors. */
    public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] horizontal, float[] vertical) {
        this.width = width;
        this.height = height;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        data = new float[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                data[y * width + x] = horizontal[x] * vertical[y];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getXOrigin() {
        return xOrigin;
    }

    public int getYOrigin() {
        return yOrigin;
    }

    public float[] getKernelData() {
        return data.clone();
    }
}
