package com.sun.gif.encoder;

/** The PNG signature and the types of the chunks the encoder writes. */
interface ChunkWriter {

	/** The PNG signature, written first. */
	byte[] END_TYPE = { -119, 80, 78, 71, 13, 10, 26, 10 };

	/**
	 * PNG requires this chunk first, straight after the signature.
	 */
	byte[] HEADER_TYPE = { 'I', 'H', 'D', 'R' };

	byte[] PALETTE_TYPE = { 'P', 'L', 'T', 'E' };

	byte[] TRANSPARENCY_TYPE = { 't', 'R', 'N', 'S' };

	/** Significant bits. */
	byte[] COLOR_TYPE = { 's', 'B', 'I', 'T' };

	byte[] DATA_TYPE = { 'I', 'D', 'A', 'T' };

	/**
	 * The closing chunk of a PNG file; it carries no data.
	 */
	byte[] EMPTY_CHUNK_TYPE = { 'I', 'E', 'N', 'D' };
}
