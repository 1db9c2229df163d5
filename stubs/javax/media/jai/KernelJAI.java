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

    /** The kernel turned by 180 degrees about its centre, the origin moved with it. */
    public KernelJAI getRotatedKernel() {
        float[] rotated = new float[data.length];
        for (int i = 0; i < data.length; i++)
            rotated[i] = data[data.length - 1 - i];
        float[] ones = new float[Math.max(width, height)];
        java.util.Arrays.fill(ones, 1f);
        KernelJAI kernel = new KernelJAI(width, height, width - 1 - xOrigin, height - 1 - yOrigin, ones, ones);
        System.arraycopy(rotated, 0, kernel.data, 0, rotated.length);
        return kernel;
    }
}
