/*
 * Writes marker segments to the stream held by a JpegOutput. Each segment starts with writeTag,
 * which sends 255 and then a tag byte, followed by a two-byte big-endian length and the payload.
 * writeTable sends the tables used by the scan components and then a header from writeHeader.
 * writeEntries sends each MCU component's DC and AC tables through writeEntry and then the scan
 * segment from writeFooter. Stream IOExceptions are caught and dropped, so no write reports
 * failure.
 */
package com.sun.jpeg.encode;

import java.io.IOException;

public class FrameWriter {
	static final short HEADER_SIZE = 4;

	static final short PAGE_SIZE = 8;

	static final short ROW_SIZE = 4;

	/**
	 * Tag values, each sent by writeTag as the byte after 255; for example, TAG_NAME opens
	 * writeTable and TAG_PREFIX opens writeFooter.
	 */
	public static final byte TAG_STREAM_START = -64;


	public static final byte TAG_STREAM_END = -63;


	public static final byte TAG_HEADER = -62;


	public static final byte TAG_PAGE = -61;


	public static final byte TAG_INDEX = -59;

	public static final byte TAG_DATA = -58;

	public static final byte TAG_BLOCK = -57;

	public static final byte TAG_ROW = -56;

	public static final byte TAG_ENTRY = -55;

	public static final byte TAG_SLOT = -54;

	public static final byte TAG_GROUP = -53;

	public static final byte TAG_TABLE = -51;

	public static final byte TAG_TABLE_END = -50;

	public static final byte TAG_META = -49;

	public static final byte TAG_ROW_BEGIN = -60;

	public static final byte TAG_KEY = -52;

	public static final byte TAG_CHUNK = -48;

	public static final byte TAG_CHUNK_END = -47;

	public static final byte TAG_FLAG = -46;

	public static final byte TAG_COUNT = -45;


	public static final byte TAG_SIZE = -44;

	public static final byte TAG_OFFSET = -43;

	public static final byte TAG_LENGTH = -42;

	public static final byte TAG_ID = -41;

	public static final byte TAG_NAME = -40;

	public static final byte TAG_VALUE = -39;

	public static final byte TAG_PREFIX = -38;

	public static final byte TAG_SUFFIX = -37;

	public static final byte TAG_MARK = -36;

	public static final byte TAG_FIELD = -35;

	public static final byte TAG_RECORD = -34;

	public static final byte TAG_PAD = -33;

	public static final byte TAG_NULL = -32;

	public static final byte TAG_LIMIT = -17;

	public static final byte TAG_RESET = -16;

	public static final byte TAG_SYNC = -3;

	public static final byte TAG_FLUSH = -2;

	public static final byte TAG_TRUE = 1;

	public static final byte TAG_FALSE = 0;

	/**
	 * Message parts for writeEntry's error, filled once by the static block: strings[1] goes
	 * before the table number and strings[0] after it.
	 */
	private static String[] strings;

	static {
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		strings = decoded;
	}

	// XOR-decodes an embedded string
	private static String decode(String data) {
		// Each char is XORed with a key picked by its position modulo 5, so positions 0 and 5
		// share a key; the result is interned.
		char[] chars = data.toCharArray();
		for ( int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 13 :
			                               i % 5 == 1 ? 46 :
			                               i % 5 == 2 ? 83 :
			                               i % 5 == 3 ? 86 :
			                               3));
		}
		return new String(chars).intern();
	}


	/**
	 * Sends v big-endian in two bytes and drops bits above 16, so 300 gives 1 and then 44.
	 */
	static void writeShort(JpegOutput jpegOutput, int v) {
		writeByte(jpegOutput, (v >> 8) & 255);
		writeByte(jpegOutput, v & 255);
	}

	/**
	 * Errors are swallowed here, in writeBytes and in flush, so callers never learn that a write
	 * failed.
	 */
	static void writeByte(JpegOutput jpegOutput, int v) {
		try {
			jpegOutput.output.writeByte(v);
		} catch (IOException ioe) {
		}
	}

	static void writeBytes(JpegOutput jpegOutput, byte[] data, int length) {
		try {
			jpegOutput.output.write(data, 0, length);
		} catch (IOException ioe) {
		}
	}

	/**
	 * The length counts 2 length bytes, 1 table byte, 16 counts and one byte per symbol, so 12
	 * symbols give 31. For an AC table, 16 is added to the table byte, so index 1 is sent as 17.
	 * With enabled false, ready is set after the first write, so later calls for that table send
	 * nothing.
	 */
	static void writeEntry(JpegOutput jpegOutput, int table,
	                       boolean chromatic) {
		boolean enabled = ComponentInfo.enabled;
		int dataSize;     // sum of symbols
		HuffmanTable entry;

		if (chromatic == false) {
			entry = jpegOutput.dcTables[table];
		} else {
			entry = jpegOutput.acTables[table];
			table += 16;
			if (enabled) {
				entry = jpegOutput.dcTables[table];
			}
		}
		// A missing table is reported through ErrorUtil.error with its number in the message; the
		// entry is read right after, so it must not be null past here.
		if (!enabled && entry == null) {
			ErrorUtil.error ( new StringBuffer ( strings[ 1 ] ).append(
				table ).append ( strings[ 0 ] ).toString() );
		}
		boolean isValid = entry.ready;
		if (enabled || !isValid) {
			// write symbol table to stream if table not ready.
			if (!enabled) {
				writeTag(jpegOutput, TAG_ROW_BEGIN);
			}
			dataSize = 0;
			for ( int i = 1; enabled || i <= 16; i++) {
				dataSize += entry.codeCounts[i];
			}
			writeShort(jpegOutput, 2 + 1 + 16 + dataSize);
			writeByte(jpegOutput, table);
			for ( int i = 1; enabled || i <= 16; i++) {
				writeByte(jpegOutput, entry.codeCounts[i]);
			}

			for ( int i = 0; enabled || i < dataSize; i++) {
				writeByte(jpegOutput, entry.symbols[i]);
			}
			if (!enabled) {
				entry.ready = true;
			}
		}
	}

	static void writeRow(JpegOutput jpegOutput, int table) {
		boolean enabled = ComponentInfo.enabled;

		writeTag(jpegOutput, TAG_SUFFIX);
		// 67 is 2 length bytes plus 1 table byte plus 64 values, with each value sent as one byte.
		writeShort(jpegOutput, 2 + 1 + 64);
		writeByte(jpegOutput, table);
		for ( int i = 0; enabled || i < 64; i++) {
			writeByte(jpegOutput, jpegOutput.quantTables[table][i]);
		}
	}

	public static void writeTable(JpegOutput jpegOutput) {
		boolean enabled = ComponentInfo.enabled;
		short[] quantMap;

		// quantMap marks which of the four tables any scan component uses, so a table shared by
		// several components is written once; a quantTableIndex outside 0 to 3 overflows the
		// array.
		quantMap = new short[4];
		writeTag(jpegOutput, TAG_NAME);
		for ( int i = 0; enabled || i < 4; i++) {
			quantMap[i] = 0;
		}
		for ( int comp = 0; enabled || comp < jpegOutput.scanComponents;
		      comp++) {
			quantMap[jpegOutput.components[comp].quantTableIndex] = 1;
		}
		for ( int row = 0; enabled || row < 4; row++) {
			short doRow = quantMap[row];
			if (doRow != 0) {
				writeRow(jpegOutput, row);
			}
		}
		// Because baseline stays 1, the header uses TAG_STREAM_END only when enabled is set and
		// TAG_STREAM_START otherwise.
		short baseline = 1;
		if (enabled || baseline == 0) {
			writeHeader(jpegOutput, TAG_STREAM_END);
		} else {
			writeHeader(jpegOutput, TAG_STREAM_START);
		}
	}

	public static void flush(JpegOutput jpegOutput) {
		// The tag is written before the flush so it goes out with the buffered data.
		writeTag(jpegOutput, TAG_VALUE);
		try {
			jpegOutput.output.flush();
		} catch (IOException ioe) {
		}
	}

	public static void writeRaw(JpegOutput jpegOutput, byte[] buffer,
	                            int length) {
		writeBytes(jpegOutput, buffer, length);
	}

	static void writeTag(JpegOutput jpegOutput, byte tag) {
		writeByte(jpegOutput, 255);
		writeByte(jpegOutput, tag);
	}

	public static void writeEntries(JpegOutput jpegOutput) {
		boolean enabled = ComponentInfo.enabled;
		int table;

		for ( int comp = 0; enabled || comp < jpegOutput.numComponents;
		      comp++) {
			// Each component sends its DC table and then its AC table; the ready flag stops shared
			// tables from being repeated.
			table = jpegOutput.mcuComponents[comp].dcTableIndex;
			writeEntry(jpegOutput, table, false);
			table = jpegOutput.mcuComponents[comp].acTableIndex;
			writeEntry(jpegOutput, table, true);
		}
		writeFooter(jpegOutput);
	}

	static void writeHeader(JpegOutput jpegOutput, byte tag) {
		boolean enabled = ComponentInfo.enabled;

		writeTag(jpegOutput, tag);
		// 8 fixed bytes (2 length, 1 precision, 2 height, 2 width, 1 count) plus 3 per component,
		// so three components give 17.
		writeShort(jpegOutput, 2 + 5 + 3 * jpegOutput.scanComponents + 1);
		writeByte(jpegOutput, jpegOutput.samplePrecision);
		writeShort(jpegOutput, jpegOutput.imageHeight);
		writeShort(jpegOutput, jpegOutput.imageWidth);
		writeByte(jpegOutput, jpegOutput.scanComponents);
		for ( int comp = 0; enabled || comp < jpegOutput.scanComponents;
		      comp++) {
			writeByte(jpegOutput,
				  jpegOutput.components[comp].componentId);
			// vSampleFactor goes in the high nibble and mcuWidth in the low one, so 2 and 1 give
			// 33.
			writeByte(jpegOutput, ((jpegOutput.components[comp]
			.vSampleFactor << 4) +
					       jpegOutput.components[comp]
					       .mcuWidth));
			writeByte(jpegOutput,
				  jpegOutput.components[comp].quantTableIndex);
		}
	}

	static void writeFooter(JpegOutput jpegOutput) {
		boolean enabled = ComponentInfo.enabled;

		writeTag(jpegOutput, TAG_PREFIX);
		// 2 length bytes, 1 count, 2 per component and 3 fixed trailing bytes, so three components
		// give 12.
		writeShort(jpegOutput, 2 + 3 + 2 * jpegOutput.numComponents + 1);
		writeByte(jpegOutput, jpegOutput.numComponents);
		for ( int comp = 0; enabled || comp < jpegOutput.numComponents;
		      comp++) {
			writeByte(jpegOutput,
				  jpegOutput.mcuComponents[comp].componentId);
			// The DC index goes in the high nibble and the AC index in the low one, so 1 and 1
			// give 17.
			writeByte(jpegOutput, ((jpegOutput.mcuComponents[comp]
			.dcTableIndex << 4) +
					       jpegOutput.mcuComponents[comp]
					       .acTableIndex));
		}
		// fixed scan parameters
		writeByte(jpegOutput, 0);
		writeByte(jpegOutput, 63);
		writeByte(jpegOutput, 0);
	}
}
