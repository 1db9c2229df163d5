package com.sun.gif.encoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * A helper for calculating the CRCs of chunks.
 */
class CrcHelper {

    protected CRC32 checksum = new CRC32();

    /**
     * Get the calculated CRC.
     */
    int getValue() {
	return (int)checksum.getValue();
    }

    /**
     * Reset the CRC.
     */
    void reset() {
	checksum.reset();
    }

    /**
     * Update the CRC with the given data.
     */
    void update(byte b) {
	checksum.update(b);
    }

    /**
     * Update the CRC with the given data, most significant byte first.
     */
    void update(int i) {
	checksum.update((i & 0xFF000000) >> 24);
	checksum.update((i & 0x00FF0000) >> 16);
	checksum.update((i &      0xFF00) >> 8);
	checksum.update(i &        0x00FF);
    }

    /**
     * Update the CRC with the given data, most significant byte first.
     */
    void update(short s) {
	checksum.update((s & 0xFF00) >> 8);
	checksum.update(s &   0x00FF);
    }

    /**
     * Update the CRC with the given data.
     */
    void update(byte[] b) {
	checksum.update(b, 0, b.length);
    }

    /**
     * Update the CRC with the first len bytes of the given data.
     */
    void update(byte[] b, int len) {
	checksum.update(b, 0, len);
    }

    /**
     * Write out a chunk's length, type and data followed by its CRC.
     */
    void writeChunk(DataOutputStream out, byte[] type,
		    byte[] data, int length) throws IOException {
	out.writeInt(length);
	out.write(type);
	out.write(data, 0, length);

	reset();
	update(type);
	update(data, length);	
	out.writeInt(getValue());
    }

}
