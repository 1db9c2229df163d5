/*
 * Samples pixels at fractional coordinates using 4x4 cubic interpolation over a BufferedImage, an
 * IntImageBuffer or a ShortImageBuffer. Each sampling method truncates the coordinate to a base
 * pixel and takes the neighbours one before and two after on each axis, clamping edge indices. It
 * weights them by the fractional part. The row-based samplers blend four rows horizontally through
 * interpolateArgb or interpolateShorts and then combine those results vertically. sampleBicubic
 * instead builds a 4x4 product of weights and sums once. Eight-bit channels use the cubicWeight
 * polynomials; sixteen-bit channels use keysWeight.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.image.BufferedImage;

import javax.media.jai.ld;

public class ImageResampler {
    /**
     * Shifts the red byte, bits 16 to 23, down to 0..255; masking first drops alpha, so a negative
     * packed ARGB int still yields a non-negative value.
     */
    private static double extractRed(int rgb)
    {
        return ((rgb & 0xFF0000) >> 16);
    }


    private static double extractGreen(int rgb)
    {
        return ((rgb & 0xFF00) >> 8);
    }


    private static double extractBlue(int rgb)
    {
        return (rgb & 0xFF);
    }


    /**
     * Weight for the pixel one before the base; together with cubicWeight1 to cubicWeight3 the
     * four weights sum to 1 for any t, so flat areas stay unchanged. At t = 0 they are 0, 1, 0, 0
     * and return the base pixel exactly; at t = 0.5 they are -0.125, 0.625, 0.625, -0.125.
     */
    private static double cubicWeight0(double t)
    {
        return (-t * (1.0D + t * (-2.0D + t)));
    }


    private static double cubicWeight1(double t) {
        return (1.0D + t * t * (-2.0D + t));
    }


    private static double cubicWeight2(double t) {
        return (t * (1.0D + t * (1.0D - t)));
    }


    private static double cubicWeight3(double t) {
        return (t * t * (-1.0D + t));
    }


    private static double sincWeight(double t)
    {
        if (t == 0.0D) return 1.0D;
        t *= Math.PI;
        return (Math.sin(t) / t);
    }


    /**
     * Keys cubic convolution kernel with a = -0.5 on |t|: one cubic below 1, another from 1 up to
     * 2 (giving 0 at exactly 1), and 0 from 2 on. For t = 0.5 the four taps used by
     * interpolateShorts are -0.0625, 0.5625, 0.5625, -0.0625.
     */
    private static double keysWeight(double t) {
        t = Math.abs(t);
        int cmp = (t < 1.0D) ? -1 : (t == 1.0D) ? 0 : 1;
        if (cmp < 0) return ((1.5D * t - 2.5D) * t * t + 1.0D);
        cmp = (t < 2.0D) ? -1 : (t == 2.0D) ? 0 : 1;
        if (cmp < 0) return (((-0.5D * t + 2.5D) * t - 4.0D) * t + 2.0D);
        return 0.0D;
    }


    private static double[] catmullRomWeights(double t)
    {
        double[] weights = new double[4];
        double t2 = t * t;
        double t3 = t2 * t;
        weights[0] = (-t3 + 2.0D * t2 - t);
        weights[1] = (t3 - 2.0D * t2 + 1.0D);
        weights[2] = (-t3 + t2 + t);
        weights[3] = (t3 - t2);
        return weights;
    }


    private static double[] cubicWeights(double alpha, double t)
    {
        double t2 = t * t;
        double t3 = t * t2;

        double[] weights = new double[4];
        weights[0] = (-alpha * t3 + 2.0D * alpha * t2 - alpha * t);
        weights[1] = ((2.0D - alpha) * t3 + (alpha - 3.0D) * t2 + 1.0D);
        weights[2] = ((alpha - 2.0D) * t3 + (3.0D - 2.0D * alpha) * t2 + alpha * t);
        weights[3] = (alpha * t3 - alpha * t2);
        return weights;
    }


    /**
     * Blends four packed RGB pixels along one axis, with t the fraction past p1; input alpha is
     * ignored and the result is always opaque. Negative weights can overshoot: reds 0, 255, 255, 0
     * at t = 0.5 sum to 318.75, plus 0.5 gives 319 after truncation, then clamped to 255.
     */
    private static int interpolateArgb(int p0, int p1, int p2, int p3, double t)
    {
        double[] weights = { cubicWeight0(t), cubicWeight1(t), cubicWeight2(t), cubicWeight3(t) };

        int red = (int)(extractRed(p0) * weights[0] + extractRed(p1) * weights[1] + extractRed(p2) * weights[2] + extractRed(p3) * weights[3] + 0.5D);
        int green = (int)(extractGreen(p0) * weights[0] + extractGreen(p1) * weights[1] + extractGreen(p2) * weights[2] + extractGreen(p3) * weights[3] + 0.5D);
        int blue = (int)(extractBlue(p0) * weights[0] + extractBlue(p1) * weights[1] + extractBlue(p2) * weights[2] + extractBlue(p3) * weights[3] + 0.5D);

        // Because + binds tighter than <<, this evaluates as ((red << 8) + green) << 8 | blue,
        // placing red in bits 16 to 23, green in 8 to 15, blue in 0 to 7, with alpha 0xFF.
        return 0xFF000000 | ((red = (red = red > 255 ? 255 : red) < 0 ? 0 : red) << 8) + (green = (green = green > 255 ? 255 : green) < 0 ? 0 : green) << 8 | (blue = (blue = blue > 255 ? 255 : blue) < 0 ? 0 : blue);
    }


    /**
     * Sixteen-bit counterpart of interpolateArgb using keysWeight taps at distances t + 1, t, t -
     * 1 and t - 2; it reads elements 0, 1 and 2 of each array, so every pixel needs at least
     * three.
     */
    private static short[] interpolateShorts(short[] p0, short[] p1, short[] p2, short[] p3, double t)
    {
        double[] weights = { keysWeight(t + 1.0D), keysWeight(t), keysWeight(t - 1.0D), keysWeight(t - 2.0D) };


        // Masking with 0xFFFF reads each short as unsigned, so a stored (short) 40000 counts as
        // 40000 rather than a negative value.
        int red = (int)((p0[0] & 0xFFFF) * weights[0] + (p1[0] & 0xFFFF) * weights[1] + (p2[0] & 0xFFFF) * weights[2] + (p3[0] & 0xFFFF) * weights[3] + 0.5D);

        int green = (int)((p0[1] & 0xFFFF) * weights[0] + (p1[1] & 0xFFFF) * weights[1] + (p2[1] & 0xFFFF) * weights[2] + (p3[1] & 0xFFFF) * weights[3] + 0.5D);

        int blue = (int)((p0[2] & 0xFFFF) * weights[0] + (p1[2] & 0xFFFF) * weights[1] + (p2[2] & 0xFFFF) * weights[2] + (p3[2] & 0xFFFF) * weights[3] + 0.5D);

        // Clamps to 0..65535 before narrowing back to short, so overshoot saturates instead of
        // wrapping; 65535 is stored as -1 and read back as 65535 by the mask.
        return new short[] { (short)((red = (red = red > 65535 ? 65535 : red) < 0 ? 0 : red) & 0xFFFF), (short)((green = (green = green > 65535 ? 65535 : green) < 0 ? 0 : green) & 0xFFFF), (short)((blue = (blue = blue > 65535 ? 65535 : blue) < 0 ? 0 : blue) & 0xFFFF) };
    }


    /**
     * The truncated x and y must lie inside the image, because the base column and row are passed
     * to getRGB unclamped; only the neighbours are clamped.
     */
    public static int sampleCubicRows(BufferedImage image, double x, double y) {
        int width = image.getWidth();
        int height = image.getHeight();
        int col = (int)x;
        int row = (int)y;

        int left = col - 1;
        int top = row - 1;
        int right = col + 1;
        int bottom = row + 1;
        int right2 = col + 2;
        int bottom2 = row + 2;
        // Clamping repeats border pixels: with width 100 and x = 98.3, col is 98, fx is 0.3, and
        // the columns read are 97, 98, 99, 99.
        int x0 = left < 0 ? 0 : left;
        int y0 = top < 0 ? 0 : top;
        int x2 = right > width - 1 ? width - 1 : right;
        int y2 = bottom > height - 1 ? height - 1 : bottom;
        int x3 = right2 > width - 1 ? width - 1 : right2;
        int y3 = bottom2 > height - 1 ? height - 1 : bottom2;


        double fx = x - col;


        // Each row is first reduced to one pixel at fx; these intermediate values are rounded and
        // clamped to 8 bits before the vertical pass, whereas sampleBicubic rounds only once.
        int line0 = interpolateArgb(image.getRGB(x0, y0), image.getRGB(col, y0), image.getRGB(x2, y0), image.getRGB(x3, y0), fx);


        int line1 = interpolateArgb(image.getRGB(x0, row), image.getRGB(col, row), image.getRGB(x2, row), image.getRGB(x3, row), fx);


        int line2 = interpolateArgb(image.getRGB(x0, y2), image.getRGB(col, y2), image.getRGB(x2, y2), image.getRGB(x3, y2), fx);


        int line3 = interpolateArgb(image.getRGB(x0, y3), image.getRGB(col, y3), image.getRGB(x2, y3), image.getRGB(x3, y3), fx);


        // Vertical pass over the four row results, using y - row as the fraction past the base
        // row.
        return interpolateArgb(line0, line1, line2, line3, y - row);
    }


    /**
     * Same two-pass scheme as sampleCubicRows, reading packed pixels through the buffer's getArgb;
     * the base column and row are likewise unclamped, so the truncated coordinates must fall
     * inside the buffer.
     */
    public static int sampleGridRows(IntImageBuffer buffer, double x, double y)
    {
        int maxX = buffer.getWidth() - 1;
        int maxY = buffer.getHeight() - 1;

        int col = (int)x;
        int row = (int)y;

        int left = col - 1;
        int top = row - 1;
        int right = col + 1;
        int bottom = row + 1;
        int right2 = col + 2;
        int bottom2 = row + 2;
        int x0 = left < 0 ? 0 : left;
        int y0 = top < 0 ? 0 : top;
        int x2 = right > maxX ? maxX : right;
        int y2 = bottom > maxY ? maxY : bottom;
        int x3 = right2 > maxX ? maxX : right2;
        int y3 = bottom2 > maxY ? maxY : bottom2;


        double fx = x - col;


        int line0 = interpolateArgb(buffer.getArgb(x0, y0), buffer.getArgb(col, y0), buffer.getArgb(x2, y0), buffer.getArgb(x3, y0), fx);


        int line1 = interpolateArgb(buffer.getArgb(x0, row), buffer.getArgb(col, row), buffer.getArgb(x2, row), buffer.getArgb(x3, row), fx);


        int line2 = interpolateArgb(buffer.getArgb(x0, y2), buffer.getArgb(col, y2), buffer.getArgb(x2, y2), buffer.getArgb(x3, y2), fx);


        int line3 = interpolateArgb(buffer.getArgb(x0, y3), buffer.getArgb(col, y3), buffer.getArgb(x2, y3), buffer.getArgb(x3, y3), fx);


        return interpolateArgb(line0, line1, line2, line3, y - row);
    }


    /**
     * Sixteen-bit version of the two-pass scheme: each pixel is an array of channels, blended per
     * row with the Keys kernel, then vertically, and returned as a new three-element array.
     */
    public static short[] sampleShortGrid(ShortImageBuffer buffer, double x, double y)
    {
        boolean bool = ImageProcessor.enabled;
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        int col = (int)x;
        int row = (int)y;

        int left = col - 1;
        int top = row - 1;
        int right = col + 1;
        int bottom = row + 1;
        int right2 = col + 2;
        int bottom2 = row + 2;
        int x0 = left < 0 ? 0 : left;
        int y0 = top < 0 ? 0 : top;
        int x2 = right > width - 1 ? width - 1 : right;
        int y2 = bottom > height - 1 ? height - 1 : bottom;
        int x3 = right2 > width - 1 ? width - 1 : right2;
        int y3 = bottom2 > height - 1 ? height - 1 : bottom2;


        double fx = x - col;


        short[] line0 = interpolateShorts(buffer.getPixel(x0, y0), buffer.getPixel(col, y0), buffer.getPixel(x2, y0), buffer.getPixel(x3, y0), fx);


        short[] line1 = interpolateShorts(buffer.getPixel(x0, row), buffer.getPixel(col, row), buffer.getPixel(x2, row), buffer.getPixel(x3, row), fx);


        short[] line2 = interpolateShorts(buffer.getPixel(x0, y2), buffer.getPixel(col, y2), buffer.getPixel(x2, y2), buffer.getPixel(x3, y2), fx);


        short[] line3 = interpolateShorts(buffer.getPixel(x0, y3), buffer.getPixel(col, y3), buffer.getPixel(x2, y3), buffer.getPixel(x3, y3), fx);


        short[] result = interpolateShorts(line0, line1, line2, line3, y - row);
        if (ld.w) {
            ImageProcessor.enabled = !bool;
        }
        return result;
    }


    /**
     * Single-pass sample: xs and ys hold the four column and row indices, with the same edge
     * clamping as the row-based methods, and each neighbour's weight is the product of its
     * horizontal and vertical cubic weights.
     */
    public static int sampleBicubic(BufferedImage image, double x, double y) {
        boolean bool = ImageProcessor.enabled;
        int width = image.getWidth();
        int height = image.getHeight();
        int col = (int)x;
        int row = (int)y;
        int[] xs = { col - 1, col, col + 1, col + 2 };

        int[] ys = { row - 1, row, row + 1, row + 2 };
        xs[0] = (xs[0] < 0) ? 0 : xs[0];
        ys[0] = (ys[0] < 0) ? 0 : ys[0];
        xs[2] = (xs[2] > width - 1) ? (width - 1) : xs[2];
        ys[2] = (ys[2] > height - 1) ? (height - 1) : ys[2];
        xs[3] = (xs[3] > width - 1) ? (width - 1) : xs[3];
        ys[3] = (ys[3] > height - 1) ? (height - 1) : ys[3];

        double fx = x - col;
        double fy = y - row;


        // Since each axis' weights sum to 1, the sixteen products also sum to 1; at fx = fy = 0
        // only the base pixel gets weight 1.
        double[] weightsX = { cubicWeight0(fx), cubicWeight1(fx), cubicWeight2(fx), cubicWeight3(fx) };
        double[] weightsY = { cubicWeight0(fy), cubicWeight1(fy), cubicWeight2(fy), cubicWeight3(fy) };

        double[][] weights = new double[4][4];
        for (int xi = 0; xi < 4; xi++) {
            for (int yi = 0; yi < 4; yi++) {
                weights[xi][yi] = weightsX[xi] * weightsY[yi];
                if (bool) break;
            }
            if (bool) break;
        }

        // Sums start at 0.5 so that the truncating int casts round to nearest, e.g. an accumulated
        // 127.6 becomes 128.
        double red = 0.5D;
        double green = 0.5D;
        double blue = 0.5D;

        for (int yi = 0; yi < 4; yi++) {
            if (bool) break;
            for (int xi = 0; xi < 4; xi++) {
                int rgb = image.getRGB(xs[xi], ys[yi]);
                red += weights[xi][yi] * extractRed(rgb);
                green += weights[xi][yi] * extractGreen(rgb);
                blue += weights[xi][yi] * extractBlue(rgb);
            }
        }

        // Clamps each sum to 0..255 and packs red, green and blue into bits 16 to 23, 8 to 15 and
        // 0 to 7; the return then forces alpha to 0xFF.
        int packed = (((int)(red = (red = red > 255.0D ? 255.0D : red) < 0.0D ? 0.0D : red) <<
                8) + (int)(green = (green = green > 255.0D ? 255.0D : green) < 0.0D ? 0.0D : green) <<
                8) +
                (int)(blue = (blue = blue > 255.0D ? 255.0D : blue) < 0.0D ? 0.0D : blue);


        return 0xFF000000 | packed;
    }



    public static void main(String[] args) {}
}
