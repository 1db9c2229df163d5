package com.sun.a.b.c.lzw;

/**
 * The strings of an LZW decoder: each code after the roots is a prefix code and a last byte. Codes stop
 * at 12 bits; strings added past 4096 codes are dropped.
 */
class StringTable {

	private static final int MAX_CODES = 4096;

	private final int rootCount;

	private final int[] prefix = new int[MAX_CODES];

	private final byte[] suffix = new byte[MAX_CODES];

	private final int[] length = new int[MAX_CODES];

	private final byte[] scratch = new byte[MAX_CODES];

	private int next;

	StringTable(int codeSize) {
		// A code size of 8 gives 256 roots, clear code 256, end code 257, and 258 as the first
		// added code.
		rootCount = 1 << codeSize;
		for (int i = 0; i < rootCount; i++) {
			suffix[i] = (byte) i;
			length[i] = 1;
		}
		clear();
	}

	/** Forgets all strings but the roots; the clear and end codes come next. */
	void clear() {
		next = rootCount + 2;
	}

	boolean contains(int code) {
		// The clear and end codes, just after the roots, hold no string.
		return code < next && (code < rootCount || code >= rootCount + 2);
	}

	/** Adds the prefix's string and one byte; returns the new code, or -1 once the table is full. */
	int addString(int prefixCode, byte last) {
		// next stops at 4096, so codes never need more than 12 bits.
		if (next >= MAX_CODES)
			return -1;
		prefix[next] = prefixCode;
		suffix[next] = last;
		// The prefix must already be in the table, since its length is read here.
		length[next] = length[prefixCode] + 1;
		return next++;
	}

	/**
	 * Writes the code's string, less its first skip bytes, at out[position]; returns the bytes written,
	 * or, when out is full first, minus the bytes of the string written so far, this call's and before.
	 */
	int expandCode(byte[] out, int position, int code, int skip) {
		int size = length[code];
		// Follows the prefix chain from the last byte back to the root, filling scratch from back
		// to front.
		for (int i = size - 1, c = code; i >= 0; i--, c = prefix[c])
			scratch[i] = suffix[c];
		int room = out.length - position;
		int count = size - skip;
		if (count <= room) {
			System.arraycopy(scratch, skip, out, position, count);
			return count;
		}
		System.arraycopy(scratch, skip, out, position, room);
		// Example: a 10-byte string with skip 0 and room 4 writes 4 bytes and returns -4; a later
		// call with skip 4 writes the rest.
		return -(room + skip);
	}
}
