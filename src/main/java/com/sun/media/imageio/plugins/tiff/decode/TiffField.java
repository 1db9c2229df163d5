/*
 * Holds one TIFF directory entry and converts its value into Java numbers and arrays. readEntry
 * must run first: it reads the tag, type and count, then either the value itself, packed from the
 * high end of valueOffset when it fits in four bytes, or the position where the data lies. The
 * read methods then unpack inline values from valueOffset or seek the same stream to that position
 * and read there. readIntArray builds on readShortArray, which builds on readBytes, and each read
 * method throws RuntimeException for a type or count it cannot convert.
 */
package com.sun.media.imageio.plugins.tiff.decode;

import com.sun.image.dither.TrackingDataInputStream;
import java.io.IOException;

////////////////////////////////////////////////////////////////////////
// class com.sun.media.imageio.plugins.tiff.decode.TiffField
////////////////////////////////////////////////////////////////////////
class TiffField{

	//TIFF data types.
	public static final int TYPE_BYTE = 1;
	/**
	 * Type codes index EMPTY_INTS and TYPE_NAMES, which have entries 0 to 12, so a code outside
	 * that range cannot be sized or named.
	 */
	public static final int TYPE_ASCII = 2;
	public static final int TYPE_SHORT = 3;
	public static final int TYPE_LONG = 4;
	public static final int TYPE_RATIONAL = 5;
	public static final int TYPE_SBYTE = 6;
	public static final int TYPE_UNDEFINED = 7;
	public static final int TYPE_SSHORT = 8;
	public static final int TYPE_SLONG = 9;
	public static final int TYPE_SRATIONAL = 10;
	public static final int TYPE_FLOAT = 11;
	public static final int TYPE_DOUBLE = 12;

	//the size in bytes of one value of each type, indexed by type in readEntry.
	public static final int EMPTY_INTS[];

	//TIFF tag value.
	short tag;
	//type of data in this TIFF field.
	short type;
	//numbers of data items in this TIFF field.
	int count;
	//the value itself when it fits in four bytes, else the offset of the data.
	int valueOffset;
	//types of data values.
	public static final String TYPE_NAMES[];

	////////////////////////////////////////////////////////////////////////
	// method matchesTag
	////////////////////////////////////////////////////////////////////////
	/**
	 *matches tag.
	 */
	public final boolean matchesTag(int num){
		return tag == num;
	};

	////////////////////////////////////////////////////////////////////////
	// method readBytes
	////////////////////////////////////////////////////////////////////////
	/**
	 *read byte value.
	 */
	public byte[] readBytes(TrackingDataInputStream stream) throws IOException {
		byte data[] = new byte[count];
		// the types readEntry keeps as bytes (an ASCII field is read by readString)
		if(type == TYPE_BYTE || type == TYPE_SBYTE || type == TYPE_ASCII || type == TYPE_UNDEFINED){
			// Inline case, which matches readEntry's four-byte rule; byte k comes from bits 31-8k
			// downward, e.g. count 2 with valueOffset 0x41420000 gives {0x41, 0x42}.
			if(count <= 4){
				if(count >= 1)
					data[0] = (byte) (valueOffset >> 24 & 255);
				if(count >= 2)
					data[1] = (byte) (valueOffset >> 16 & 255);
				if(count >= 3)
					data[2] = (byte) (valueOffset >> 8 & 255);
				if(count == 4)
					data[3] = (byte) (valueOffset & 255);
				return data;
			}
			// Values longer than four bytes are read from the shared stream at valueOffset, which
			// moves the stream's position.
			stream.seek(valueOffset);
			for(int i = 0; i < count; i++)
				data[i] = stream.readByte();
		} else{
			// Any other type is rejected, and this field's toString goes into the message.
			throw new RuntimeException(new StringBuffer(texts[0]).append(toString()).toString());
		}
		return data;
	}

	////////////////////////////////////////////////////////////////////////
	// method readIntValue
	////////////////////////////////////////////////////////////////////////
	/**
	 *read int value.
	 */
	public int readIntValue(TrackingDataInputStream stream) throws IOException {
		boolean flag = false;
		int data = 0;
		// Only a single value that readEntry kept inline can be returned; a count other than 1, or
		// a rational, float, double, ASCII or undefined type, throws below.
		if(count == 1){
			switch(type){
			case TYPE_BYTE: // 1
				data = valueOffset >> 24 & 255;
				break;

			// The casts sign-extend, so valueOffset 0xFFFE0000 gives -2 for TYPE_SSHORT but 65534
			// for TYPE_SHORT, and a top byte 0xFF gives -1 for TYPE_SBYTE.
			case TYPE_SBYTE: // 6
				data = (byte) (valueOffset >> 24 & 255);
				break;

			case TYPE_SHORT: // 3
				data = valueOffset >> 16 & 65535;
				break;

			case TYPE_SSHORT: // 8
				data = (short) (valueOffset >> 16 & 65535);
				break;

			case TYPE_LONG: // 4
				data = valueOffset;
				break;

			case TYPE_SLONG: // 9
				data = valueOffset;
				break;

			default:
				flag = true;
				break;
			}
		} else{
			flag = true;
		}
		if(flag)
			throw new RuntimeException(new StringBuffer(texts[0]).append(toString()).toString());
		return data;
	}

	////////////////////////////////////////////////////////////////////////
	// method readIntArray
	////////////////////////////////////////////////////////////////////////
	/**
	 *read int array.
	 */
	public int[] readIntArray(TrackingDataInputStream stream) throws IOException {
		int data[] = new int[count];
		// Byte and short types go through readShortArray and are then widened.
		if(type == TYPE_BYTE || type == TYPE_SBYTE || type == TYPE_SHORT || type == TYPE_SSHORT){
			short shorts[] = readShortArray(stream);
			// readShortArray sign-extends both widths, so TYPE_SHORT masks with 65535 and
			// TYPE_BYTE with 255 to get unsigned values back, e.g. byte 0xC8 becomes short -56 and
			// then 200; the signed types keep their sign.
			for(int i = 0; i < count; i++)
				data[i] = type == TYPE_SHORT ? shorts[i] & 65535 : type == TYPE_BYTE ? shorts[i] & 255 : shorts[i];
			return data;
		}
		if(type == TYPE_LONG || type == TYPE_SLONG){
			// One long fills all four inline bytes, so only count 1 is stored in valueOffset
			// itself.
			if(count == 1){
				data[0] = valueOffset;
				return data;
			}
			stream.seek(valueOffset);
			for(int j = 0; j < count; j++)
				data[j] = stream.readInt();
		} else{
			throw new RuntimeException(new StringBuffer(texts[0]).append(toString()).toString());
		}
		return data;
	}

	////////////////////////////////////////////////////////////////////////
	// method readRational
	////////////////////////////////////////////////////////////////////////
	/**
	 *read a rational.
	 */
	public float readRational(TrackingDataInputStream stream) throws IOException {
		// A rational takes eight bytes, so for any count of 1 or more readEntry stores a position,
		// never the value.
		stream.seek(valueOffset);
		long l = 0L;
		long l1 = 0L;
		// For TYPE_RATIONAL a negative int is masked back into 0..4294967295, e.g. -1 becomes
		// 4294967295; every other type takes the signed branch.
		if(type == TYPE_RATIONAL){
			l = stream.readInt();
			if(l < 0L)
				l &= 0xffffffffL;
			l1 = stream.readInt();
			if(l1 < 0L)
				l1 &= 0xffffffffL;
		} else{
			l = stream.readInt();
			l1 = stream.readInt();
		}
		// Float division means a zero denominator yields infinity or NaN rather than an exception;
		// only the first pair is read, whatever count is.
		return (float) l / (float) l1;
	}

	////////////////////////////////////////////////////////////////////////
	// method readRationalArray
	////////////////////////////////////////////////////////////////////////
	/**
	 *read rational array.
	 */
	public float[] readRationalArray(TrackingDataInputStream stream) throws IOException {
		float data[] = new float[count];
		// Pairs lie back to back from valueOffset, numerator then denominator, with the same
		// unsigned masking as readRational.
		stream.seek(valueOffset);
		for(int i = 0; i < count; i++){
			long l = 0L;
			long l1 = 0L;
			if(type == TYPE_RATIONAL){
				l = stream.readInt();
				if(l < 0L)
					l &= 0xffffffffL;
				l1 = stream.readInt();
				if(l1 < 0L)
					l1 &= 0xffffffffL;
			} else{
				l = stream.readInt();
				l1 = stream.readInt();
			}
			data[i] = (float) l / (float) l1;
		}
		return data;
	}

	////////////////////////////////////////////////////////////////////////
	// method readShortArray
	////////////////////////////////////////////////////////////////////////
	/**
	 *read short array
	 */
	public short[] readShortArray(TrackingDataInputStream stream) throws IOException {
		short data[] = new short[count];
		// Byte values come from readBytes and are sign-extended by the cast, which readIntArray
		// undoes for TYPE_BYTE.
		if(type == TYPE_BYTE || type == TYPE_SBYTE){
			byte bytes[] = readBytes(stream);
			for(int i = 0; i < count; i++)
				data[i] = (short) bytes[i];
			return data;
		}
		if(type == TYPE_SHORT || type == TYPE_SSHORT){
			// Up to two shorts are inline: the first in the high half of valueOffset and the
			// second in the low half, e.g. 0x00010002 gives {1, 2}.
			if(count <= 2){
				if(count >= 1)
					data[0] = (short) (valueOffset >> 16 & 65535);
				if(count >= 2)
					data[1] = (short) (valueOffset & 65535);
				return data;
			}
			stream.seek(valueOffset);
			for(int j = 0; j < count; j++)
				data[j] = stream.readShort();
		} else{
			// Long, rational and every other type is rejected here.
			throw new RuntimeException(new StringBuffer(texts[0]).append(toString()).toString());
		}
		return data;
	}

	////////////////////////////////////////////////////////////////////////
	// method readString
	////////////////////////////////////////////////////////////////////////
	/**
	 *read a string.
	 */
	String readString(TrackingDataInputStream stream) throws IOException {
		// readBytes accepts ASCII, so the characters come inline or from valueOffset just as for
		// any byte field.
		byte bytes[] = readBytes(stream);
		// This constructor makes each byte the low eight bits of a char whose high byte is 0, and
		// length bytes.length - 1 leaves out the last byte, the NUL that ends a TIFF ASCII value.
		return new String(bytes, 0, 0, bytes.length - 1);
	}

	////////////////////////////////////////////////////////////////////////
	// method readEntry
	////////////////////////////////////////////////////////////////////////
	/**
	 *read entry.
	 */
	public final void readEntry(TrackingDataInputStream stream) throws IOException {
		// The stream must sit at the start of a twelve-byte directory entry: a two-byte tag, a
		// two-byte type, a four-byte count, then four bytes of value or position.
		tag = stream.readShort();
		type = stream.readShort();
		count = stream.readInt();
		// Total data size, e.g. count 3 of TYPE_SHORT gives 6, too big for inline storage.
		int i = count * EMPTY_INTS[type];
		// Values of up to four bytes are kept in valueOffset in stream order from the high end,
		// which the read methods unpack.
		if(i <= 4)
			switch(type){
			case TYPE_BYTE: // 1
			case TYPE_SBYTE: // 6
			case TYPE_UNDEFINED: // 7
			case TYPE_ASCII: // 2
				// Four bytes placed from high to low, e.g. 0x41 0x42 0x00 0x00 gives 0x41420000,
				// which readBytes splits back apart.
				valueOffset = stream.readUnsignedByte() << 24;
				valueOffset += stream.readUnsignedByte() << 16;
				valueOffset += stream.readUnsignedByte() << 8;
				valueOffset += stream.readUnsignedByte();
				break;

			case TYPE_SHORT: // 3
			case TYPE_SSHORT: // 8
				// Each short is read whole, the first into the high half and the second into the
				// low half.
				valueOffset = stream.readUnsignedShort() << 16;
				valueOffset += stream.readUnsignedShort();
				break;

			default:
				// Any other type that fits, such as one TYPE_LONG or TYPE_FLOAT, is kept just as
				// readInt returns it.
				valueOffset = stream.readInt();
				break;
			}
		else
			valueOffset = stream.readInt();
	}

	////////////////////////////////////////////////////////////////////////
	// method toString
	////////////////////////////////////////////////////////////////////////
	/**
	 *return string legend TiffField.
	 */
	public String toString() {
		// Joins tag, count, type name, type code and valueOffset with text pieces; TYPE_NAMES is
		// indexed by type, so a type outside 0 to 12 throws here.
		return (new StringBuffer(texts[1])).append(tag).append(texts[5]).append(count).append(texts[3])
				.append(TYPE_NAMES[type]).append(texts[4]).append(type).append(texts[2]).append(valueOffset)
				.toString();
	}

	static {
		// the size of a value of each type (TYPE_BYTE .. TYPE_DOUBLE)
		EMPTY_INTS = (new int[] { 0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8 });
		
		//types of data values.
		TYPE_NAMES = new String[] { unscramble(unscramble("")),
				unscramble(unscramble("")), unscramble(unscramble("")),
				unscramble(unscramble("")), unscramble(unscramble("")),
				unscramble(unscramble("")), unscramble(unscramble("")),
				unscramble(unscramble("")), unscramble(unscramble("")),
				unscramble(unscramble("")), unscramble(unscramble("")),
				unscramble(unscramble("")), unscramble(unscramble("")) };
	}

	/**
	 * Text pieces for toString; entry 0 also starts each RuntimeException message thrown by the
	 * read methods.
	 */
	private static String texts[] = {

		unscramble(unscramble("")),
		unscramble(unscramble("")),
		unscramble(unscramble("")),
		unscramble(unscramble("")),
		unscramble(unscramble("")),
		unscramble(unscramble("")) };

	////////////////////////////////////////////////////////////////////////
	// method unscramble char array
	////////////////////////////////////////////////////////////////////////
	/**
	 *unscramble scrambled char array.
	 */
	private static char[] unscramble(String s) {
		// Only a one-char text is changed, XORed with 'b'; any other length comes back as is, and
		// the loop body finishes in its first pass.
		char c[] = s.toCharArray();
		int length;
		do {
			length = c.length;
			if (length >= 2 || length == 0) { // an empty text has nothing to unscramble
				return c;
			}
		} while (length == 0);
		c[0] = (char) (c[0] ^ 'b');
		return c;
	}

	////////////////////////////////////////////////////////////////////////
	// method unscramble string...
	////////////////////////////////////////////////////////////////////////
	/**
	 *unscramble scrambled string.
	 */
	private static String unscramble(char ac[]) {
		// Each char is XORed with a key that repeats every five positions, and the result is
		// interned so that equal texts share one String; the static texts pass through both
		// overloads in turn.
		int i = 0;
		while (i < ac.length) {
			char c1;
			switch (i % 5) {
			case 0:
				c1 = 'X';
				break;

			case 1:
				c1 = 'r';
				break;

			case 2:
				c1 = 'T';
				break;

			case 3:
				c1 = 'B';
				break;

			default:
				c1 = 'b';
				break;
			}
			ac[i] = (char) (ac[i] ^ c1);
			i++;
		}
		return (new String(ac)).intern();
	}
}
