package com.sun.jpeg.encode;

import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;

/**
 * The standard baseline JPEG tables (as the JDK holds them): quantisation tables scaled to a quality
 * and given in zig-zag order, and the Huffman tables, whose code counts by length start at index 1.
 */
class StandardTables {

	static final short[] DC_LUMINANCE_BITS = counts(JPEGHuffmanTable.StdDCLuminance);

	static final short[] DC_LUMINANCE_VALUES = values(JPEGHuffmanTable.StdDCLuminance);

	static final short[] DC_CHROMINANCE_BITS = counts(JPEGHuffmanTable.StdDCChrominance);

	static final short[] DC_CHROMINANCE_VALUES = values(JPEGHuffmanTable.StdDCChrominance);

	static final short[] AC_LUMINANCE_BITS = counts(JPEGHuffmanTable.StdACLuminance);

	static final short[] AC_LUMINANCE_VALUES = values(JPEGHuffmanTable.StdACLuminance);

	static final short[] AC_CHROMINANCE_BITS = counts(JPEGHuffmanTable.StdACChrominance);

	static final short[] AC_CHROMINANCE_VALUES = values(JPEGHuffmanTable.StdACChrominance);

	private final int scale;

	/** Quality 1 to 100: below 50 the tables grow as 5000 / quality, above it they shrink as 200 - 2 quality. */
	StandardTables(int quality) {
		// Quality is clamped to 1..100 first, so the scale never divides by zero.
		quality = Math.max(1, Math.min(100, quality));
		// For example, quality 25 gives 200 (tables doubled), 50 gives 100 (unchanged), and 90
		// gives 20.
		scale = quality < 50 ? 5000 / quality : 200 - 2 * quality;
	}

	void fillLuminanceTable(short[] table) {
		fill(table, JPEGQTable.K1Luminance.getTable());
	}

	void fillChrominanceTable(short[] table) {
		fill(table, JPEGQTable.K2Chrominance.getTable());
	}

	private void fill(short[] table, int[] natural) {
		for (int i = 0; i < 64; i++)
			table[i] = (short) Math.max(1, Math.min(255, (natural[FdctEncoder.zigzagOrder[i]] * scale + 50) / 100));
	}

	private static short[] counts(JPEGHuffmanTable table) {
		short[] lengths = table.getLengths();
		// Index 0 stays zero, and the counts for code lengths 1 to 16 fill indexes 1 to 16.
		short[] counts = new short[17];
		System.arraycopy(lengths, 0, counts, 1, lengths.length);
		return counts;
	}

	private static short[] values(JPEGHuffmanTable table) {
		return table.getValues();
	}
}
