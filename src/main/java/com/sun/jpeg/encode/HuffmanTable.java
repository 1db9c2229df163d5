/*
 * Holds one Huffman table as given, with counts of codes per length and symbols in code order; the
 * encoder fills codes and codeLengths per symbol.
 */
package com.sun.jpeg.encode;

public class HuffmanTable {
    short[] codeCounts = new short[17];
    short[] symbols = new short[256];
    boolean ready;

    short[] codes = new short[256];
    short[] codeLengths = new short[256];

    short[] minCode = new short[17];
    int[] maxCode = new int[18];
    short[] valueOffset = new short[17];

    /**
     * counts is copied from index 0, so counts[k] is the number of codes of length k. More than 17
     * counts or 256 values throws ArrayIndexOutOfBoundsException.
     */
    public HuffmanTable(short[] counts, short[] values)
    {
        int i = counts.length;
        int j = values.length;
        for (int k = 0; k < i; k++)
        {
            this.codeCounts[k] = counts[k];
        }
        for (int k = 0; k < j; k++)
        {
            this.symbols[k] = values[k];
        }
        this.ready = false;
    }
}
