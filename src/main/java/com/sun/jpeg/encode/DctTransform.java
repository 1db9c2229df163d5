package com.sun.jpeg.encode;

/**
 * Integer 8x8 forward DCT.
 */

public class DctTransform {

    //
    // The data arrays must be size DCT_SIZE^2=64
    //

    static final int DCT_SIZE = 8;

    //
    // Related constant settings
    //

    // Fraction bits of the fixed-point multipliers
    static final int CONST_BITS = 13;
    static final short PASS1_BITS = 2;
    static final int FIX_ONE = 1 << CONST_BITS;

    // Multipliers scaled by CONST_BITS bits.
    static final int FIX_0_298 = 2446;
    static final int FIX_0_390 = 3196;
    static final int FIX_0_541 = 4433;
    static final int FIX_0_765 = 6270;
    static final int FIX_0_899 = 7373;
    static final int FIX_1_175 = 9633;
    static final int FIX_1_501 = 12299;
    static final int FIX_1_847 = 15137;
    static final int FIX_1_961 = 16069;
    static final int FIX_2_053 = 16819;
    static final int FIX_2_562 = 20995;
    static final int FIX_3_072 = 25172;

    /**
     * Perform a descale / round operation on a value:
     * add half of 2^n and shift right by n bits.
     *
     * @param x An integer value.
     * @param n A descale value.
     * @return The biased and shifted value.
     */
    public static int descale(int x, int n) {

    return (x + (1 << (n-1))) >> n;
    }

    /**
     * The forward DCT routine is applied to a work array of
     * 64 int channel values. The result is written back
     * into the input data array.
     *
     * @param dctBlock Input samples, output coefficients.
     */
    public static void forwardDct(int dctBlock[]) {
    int [] data = dctBlock;

    // Pass 1: Process rows. Results are scaled up by PASS1_BITS.
    int pixelRowStart = 0;
    int row = JpegLayout.BLOCK_DIM;
    do {
        // Load the usual data
        int t0 = (data[pixelRowStart + 0] + data[pixelRowStart + 7]);
        int t1 = (data[pixelRowStart + 1] + data[pixelRowStart + 6]);
        int t2 = (data[pixelRowStart + 2] + data[pixelRowStart + 5]);
        int t3 = (data[pixelRowStart + 3] + data[pixelRowStart + 4]);
        int t4 = (data[pixelRowStart + 0] - data[pixelRowStart + 7]);
        int t5 = (data[pixelRowStart + 1] - data[pixelRowStart + 6]);
        int t6 = (data[pixelRowStart + 2] - data[pixelRowStart + 5]);
        int t7 = (data[pixelRowStart + 3] - data[pixelRowStart + 4]);

        // Even part
        int t10 = t0 + t3;
        int t11 = t0 - t3;
        int t12 = t1 + t2;
        int t13 = t1 - t2;

        data[pixelRowStart + 0] = (t10 + t12) << PASS1_BITS;
        data[pixelRowStart + 4] = (t10 - t12) << PASS1_BITS;

        int z1 = (t13 + t11) * FIX_0_541;
        data[pixelRowStart + 2] = descale(z1 + t11 * FIX_0_765, CONST_BITS-PASS1_BITS);
        data[pixelRowStart + 6] = descale(z1 + t13 * (- FIX_1_847), CONST_BITS-PASS1_BITS);

        // Odd part
        int z2 = t7 + t4;
        int z3 = t6 + t5;
        int z4 = t7 + t5;
        int z5 = t6 + t4;
        int z6 = (z4 + z5) * FIX_1_175;

        t7 *= FIX_0_298;
        t6 *= FIX_2_053;
        t5 *= FIX_3_072;
        t4 *= FIX_1_501;
        z2 *= (- FIX_0_899);
        z3 *= (- FIX_2_562);
        z4 *= (- FIX_1_961);
        z5 *= (- FIX_0_390);

        z4 += z6;
        z5 += z6;

        data[pixelRowStart + 7] = descale(t7 + z2 + z4, CONST_BITS-PASS1_BITS);
        data[pixelRowStart + 5] = descale(t6 + z3 + z5, CONST_BITS-PASS1_BITS);
        data[pixelRowStart + 3] = descale(t5 + z3 + z4, CONST_BITS-PASS1_BITS);
        data[pixelRowStart + 1] = descale(t4 + z2 + z5, CONST_BITS-PASS1_BITS);

        pixelRowStart += JpegLayout.BLOCK_DIM;

        row--;
    } while (row > 0);

    // Pass 2: Process columns. Descale removes the PASS1_BITS
    // scaling and, with the extra 3 bits, divides by 8.
    int pixelColumnStart = 0;
    int column = JpegLayout.BLOCK_DIM;
    do {
        int t0 = (data[pixelColumnStart + 0*JpegLayout.BLOCK_DIM] + data[pixelColumnStart + 7*JpegLayout.BLOCK_DIM]);
        int t1 = (data[pixelColumnStart + 1*JpegLayout.BLOCK_DIM] + data[pixelColumnStart + 6*JpegLayout.BLOCK_DIM]);
        int t2 = (data[pixelColumnStart + 2*JpegLayout.BLOCK_DIM] + data[pixelColumnStart + 5*JpegLayout.BLOCK_DIM]);
        int t3 = (data[pixelColumnStart + 3*JpegLayout.BLOCK_DIM] + data[pixelColumnStart + 4*JpegLayout.BLOCK_DIM]);
        int t4 = (data[pixelColumnStart + 0*JpegLayout.BLOCK_DIM] - data[pixelColumnStart + 7*JpegLayout.BLOCK_DIM]);
        int t5 = (data[pixelColumnStart + 1*JpegLayout.BLOCK_DIM] - data[pixelColumnStart + 6*JpegLayout.BLOCK_DIM]);
        int t6 = (data[pixelColumnStart + 2*JpegLayout.BLOCK_DIM] - data[pixelColumnStart + 5*JpegLayout.BLOCK_DIM]);
        int t7 = (data[pixelColumnStart + 3*JpegLayout.BLOCK_DIM] - data[pixelColumnStart + 4*JpegLayout.BLOCK_DIM]);

        // Even part
        int tA = t0 + t3;
        int tB = t0 - t3;
        int tC = t1 + t2;
        int tD = t1 - t2;

        data[pixelColumnStart + 0*JpegLayout.BLOCK_DIM] = descale(tA + tC, PASS1_BITS+3);
        data[pixelColumnStart + 4*JpegLayout.BLOCK_DIM] = descale(tA - tC, PASS1_BITS+3);

        int tE = (tD + tB) * FIX_0_541;
        data[pixelColumnStart + 2*JpegLayout.BLOCK_DIM] = descale(tE + tB * FIX_0_765, CONST_BITS+PASS1_BITS+3);
        data[pixelColumnStart + 6*JpegLayout.BLOCK_DIM] = descale(tE + tD * (- FIX_1_847),
                                                                  CONST_BITS+PASS1_BITS+3);

        // Odd part
        int z11 = t7 + t4;
        int z12 = t6 + t5;
        int z13 = t7 + t5;
        int z14 = t6 + t4;
        int z15 = (z13 + z14) * FIX_1_175;

        t7 *= FIX_0_298;
        t6 *= FIX_2_053;
        t5 *= FIX_3_072;
        t4 *= FIX_1_501;
        z11 *= (- FIX_0_899);
        z12 *= (- FIX_2_562);
        z13 *= (- FIX_1_961);
        z14 *= (- FIX_0_390);

        z13 += z15;
        z14 += z15;

        data[pixelColumnStart + 7*JpegLayout.BLOCK_DIM] = descale(t7 + z11 + z13, CONST_BITS+PASS1_BITS+3);
        data[pixelColumnStart + 5*JpegLayout.BLOCK_DIM] = descale(t6 + z12 + z14, CONST_BITS+PASS1_BITS+3);
        data[pixelColumnStart + 3*JpegLayout.BLOCK_DIM] = descale(t5 + z12 + z13, CONST_BITS+PASS1_BITS+3);
        data[pixelColumnStart + 1*JpegLayout.BLOCK_DIM] = descale(t4 + z11 + z14, CONST_BITS+PASS1_BITS+3);

        pixelColumnStart++;
        column--;
    } while (column > 0);
    }

    /**
     * Convert real-number value to fixed point number with
     * CONST_BITS fraction bits.
     *
     * @param n A float value.
     * @return The integral equivalent.
     */
    public static int toFixed( float n ) {

    return (int) (n * FIX_ONE + 0.5);
    }
}
