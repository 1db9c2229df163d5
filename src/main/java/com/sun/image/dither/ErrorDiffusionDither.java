/*
 * Reduces ARGB scanlines to palette indices with Floyd-Steinberg error diffusion, one row per
 * ditherRow call. Each channel's quantization error is kept in fixed point in two buffers: one for
 * the error carried into the current row and one for the error built up for the row below. The two
 * are swapped after every row. Rows are walked in serpentine order, with the direction flipping
 * after each call, so callers must pass rows top to bottom, in sequence, through one instance. The
 * nearest palette color comes from a ColorCube table, not a palette search.
 */
package com.sun.image.dither;

import java.util.Random;

/*
 **********************************************************************
 *
 * This is an implementation of the error-diffusion algorithm published
 * by Floyd and Steinberg.  The filter kernel used for diffusing pixel
 * error to neighboring pixels is (in sixteenths):
 *
 *       *    7
 *  3    5    1
 *
 **********************************************************************
 */
public class ErrorDiffusionDither
{
    // Errors are kept in fixed point, scaled by this factor.
    static final int FIXED_SCALE = 1024;

    // Two sets of error buffers are used by the error diffusion
    // algorithm: one for the current scanline and one for the next
    // scanline.
    int[] errorRed;
    /**
     * Each buffer has width+2 cells. Pixel x reads its error at cell x+1, so its neighbors at x-1
     * and x+1 map to cells x and x+2, and edge pixels can spill error without bounds checks.
     */
    int[] nextErrorRed;
    int[] errorGreen;
    int[] nextErrorGreen;
    int[] errorBlue;
    int[] nextErrorBlue;

    // Image processing direction
    boolean leftToRight;

    /** Maximum value of each color channel. */
    static final int MAX_CHANNEL_VALUE = 255;

    /**
     * Palette entries take four bytes each, with red, green and blue first. colorCount is also the
     * index written for transparent pixels.
     */
    byte[] palette;
    int colorCount;

    int width;

    ColorCube colorCube;

    /**
     * width fixes the error buffer length, so each row given to ditherRow needs at least width
     * pixels and at least width output bytes.
     */
    ErrorDiffusionDither(byte[] palette, int colorCount, int width)
    {
        this.palette = palette;
        this.colorCount = colorCount;
        this.width = width;

        colorCube = new ColorCube(this.palette);

        initErrorBuffers();
    }

    void ditherRow(int[] pixels, byte[] out)
    {
        int i, l, r, src, idx, startX, endX, incrementX;
        int red, green, blue, orig_red, orig_green, orig_blue, dst_red, dst_green, dst_blue;

        // After the previous swap, these buffers still hold the error from two rows back, so they
        // are zeroed first. Green and blue copy the already cleared red buffer, which is why the
        // fill must come before the copies.
        i = nextErrorRed.length;
        while (--i >= 0) {
            nextErrorRed[i] = 0;
        }
        System.arraycopy(nextErrorRed, 0, nextErrorGreen, 0, nextErrorRed.length);
        System.arraycopy(nextErrorRed, 0, nextErrorBlue, 0, nextErrorRed.length);

        if (leftToRight) {
            startX = 0;
            endX = width;
            incrementX = 1;
        } else {
            startX = width - 1;
            endX = -1;
            incrementX = -1;
        }

        // The first pixel of the row is always processed.
        i = startX;
        do
        {
            src = pixels[i];

            /*
             * The color components are packed into a 32-bit integer
             * as 0xAARRGGBB.
             */

            if ((src & 0xFF000000) == 0)   /* pixel transparent ? */
            {
                // Pixels with zero alpha get index colorCount and pass on no error. In a do-while,
                // continue jumps to the loop test, so i still advances.
                if (leftToRight) {
                    out[i] = (byte) colorCount;
                } else {
                    out[i] = (byte) colorCount;
                }

                continue;
            }

            /* Mask out the channels to get the unsigned byte values. */
            orig_red = (src & 0xFF0000) >> 16;
            orig_green = (src & 0xFF00) >> 8;
            orig_blue = src & 0xFF;

            red = ((src & 0xFF0000) >> 16) + errorRed[i+1] / FIXED_SCALE;
            green = ((src & 0xFF00) >> 8) + errorGreen[i+1] / FIXED_SCALE;
            blue = (src & 0xFF) + errorBlue[i+1] / FIXED_SCALE;

            // Clamping matters because lookup masks each shifted channel. Unclamped, 256 would
            // wrap to the cell of 0, and -1 to the cell of 248.
            if (red < 0) red = 0;
            if (red > MAX_CHANNEL_VALUE) red = MAX_CHANNEL_VALUE;
            if (green < 0) green = 0;
            if (green > MAX_CHANNEL_VALUE) green = MAX_CHANNEL_VALUE;
            if (blue < 0) blue = 0;
            if (blue > MAX_CHANNEL_VALUE) blue = MAX_CHANNEL_VALUE;

            idx = colorCube.lookup(red, green, blue);

            dst_red = (int) (palette[idx * 4]) & 0xff;
            dst_green = (int) (palette[idx * 4 + 1]) & 0xff;
            dst_blue = (int) (palette[idx * 4 + 2]) & 0xff;

            if (leftToRight) {
                out[i] = (byte) idx;

                /*
                 * Propagate errors to neighbors in the following way:
                 *
                 *     *   7
                 *  3   5   1
                 *
                 *  (all divided by 16)
                 */
                l = red - dst_red;
                // Example: red 200 mapped to palette red 192 gives l = 8 and r = 8192. The next
                // pixel gains 3584 (3 after division), and the row below gains 1536, 2560 and 512
                // at below-left, below and below-right.
                r = l * FIXED_SCALE;
                errorRed[i+2] += r * 7L/16;
                nextErrorRed[i] += r * 3L /16;
                nextErrorRed[i+1] += r * 5L /16;
                nextErrorRed[i+2] += r /16;

                l = green - dst_green;
                r = l * FIXED_SCALE;
                errorGreen[i+2] += r * 7L/16;
                nextErrorGreen[i] += r * 3L /16;
                nextErrorGreen[i+1] += r * 5L /16;
                nextErrorGreen[i+2] += r/16;

                l = blue - dst_blue;
                r = l * FIXED_SCALE;
                errorBlue[i+2] += r * 7L/16;
                nextErrorBlue[i] += r * 3L /16;
                nextErrorBlue[i+1] += r * 5L /16;
                nextErrorBlue[i+2] += r /16;
            } else {
                out[i] = (byte) idx;

                /*
                 *  7   *
                 *  1   5   3
                 *
                 * (All divided by 16)
                 */
                l = red - dst_red;
                // This is the mirrored kernel for right-to-left rows. Cell i is pixel i-1, the
                // next one processed, and below-left and below-right swap roles.
                r = l * FIXED_SCALE;
                errorRed[i] += r * 7L/16;
                nextErrorRed[i+2] += r * 3L /16;
                nextErrorRed[i+1] += r * 5L /16;
                nextErrorRed[i] += r /16;

                l = green - dst_green;
                r = l * FIXED_SCALE;
                errorGreen[i] += r * 7L/16;
                nextErrorGreen[i+2] += r * 3L /16;
                nextErrorGreen[i+1] += r * 5L /16;
                nextErrorGreen[i] += r/16;

                l = blue - dst_blue;
                r = l * FIXED_SCALE;
                errorBlue[i] += r * 7L/16;
                nextErrorBlue[i+2] += r * 3L /16;
                nextErrorBlue[i+1] += r * 5L /16;
                nextErrorBlue[i] += r /16;
            }
        } while (incrementX > 0 ? (i += incrementX) < endX : (i += incrementX) > endX);

        // Swap double-buffers
        int[] tmpError = errorRed;

        // The finished next-row buffer becomes the current row. The old current buffer is reused
        // and cleared at the start of the next call.
        errorRed = nextErrorRed;
        nextErrorRed = tmpError;

        tmpError = errorGreen;

        errorGreen = nextErrorGreen;
        nextErrorGreen = tmpError;

        tmpError = errorBlue;

        errorBlue = nextErrorBlue;
        nextErrorBlue = tmpError;

        // Change direction
        leftToRight = !leftToRight;
    }

    /**
     * Linear search over the first colorCount entries by squared RGB distance. Scanning downward
     * with a strict less-than sends ties to the higher index. The starting minimum exceeds the
     * largest possible distance (3 × 255² = 195075), so the first entry checked always replaces
     * it.
     */
    int nearestPaletteIndex(int r, int g, int b)
        throws ArrayIndexOutOfBoundsException
    {
        int idx, best_idx = 0;
        int dr, dg, db;
        long component_dists;
        long min_dist = 2000000000;

        idx = colorCount;
        while (--idx >= 0) {
            dr = (int) (palette[idx * 4]) & 0xff;
            dg = (int) (palette[idx * 4 + 1]) & 0xff;
            db = (int) (palette[idx * 4 + 2]) & 0xff;

            component_dists = ( (r-dr) * (r-dr) +
                                (g-dg) * (g-dg) +
                                (b-db) * (b-db) );

            if (component_dists < min_dist) {
                min_dist = component_dists;
                best_idx = idx;
            }
        }

        return best_idx;
    }

    /**
     * Initialize the error buffers with random values between
     * [-FIXED_SCALE, FIXED_SCALE - 1], inclusive.
     */
    void initErrorBuffers()
    {
        int i;
        Random rand;

        errorRed = new int[width+2];
        nextErrorRed = new int[width+2];

        errorGreen = new int[width+2];
        nextErrorGreen = new int[width+2];

        errorBlue = new int[width+2];
        nextErrorBlue = new int[width+2];

        rand = new Random();

        for (i=0; i < width + 2; i++) {
            // Only the current row gets noise, which seeds the first row. Values span -1024 to
            // 1023, so after division by FIXED_SCALE a channel shifts by at most one unit.
            errorRed[i] = Math.abs(rand.nextInt()) % (FIXED_SCALE*2) - FIXED_SCALE;
            errorGreen[i] = Math.abs(rand.nextInt()) % (FIXED_SCALE*2) - FIXED_SCALE;
            errorBlue[i] = Math.abs(rand.nextInt()) % (FIXED_SCALE*2) - FIXED_SCALE;
        }

        leftToRight = true;
    }
}
