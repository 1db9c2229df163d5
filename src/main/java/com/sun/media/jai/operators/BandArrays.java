package com.sun.media.jai.operators;

/**
 * Per-band parameter arrays.
 */
class BandArrays {

    /** The values for the bands: those given, the first one repeated for any band they don't cover. */
    static int[] expand(int[] values, int numBands) {
        // Returns the same array when it is long enough.
        if (values.length >= numBands)
            return values;
        int[] expanded = new int[numBands];
        for (int b = 0; b < numBands; b++)
            expanded[b] = values[b < values.length ? b : 0];
        return expanded;
    }
}
