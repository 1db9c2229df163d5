/*
 * Static helpers that pack and unpack integers in byte arrays in either byte order, match byte
 * markers, skip or fill from an InputStream, format sizes, and convert between an int and a
 * four-byte string. The string arrays are filled when the class loads and supply message pieces,
 * size units and the charset name used by the string conversions.
 */
package app.media;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class IoUtils {
	
	private static String[] strings = new String[] {
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars(""))
	};
	
	public static final String[] units = {
		"",
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars("")),
		decode(xorChars(""))
	};	

	public static int readSignedInt(byte[] data, int offset, int count, boolean signed, boolean littleEndian) {
		int value = 0;
		int i;
		if (littleEndian) {
			// Read all the bytes in little endian mode
			for (i = offset; i < offset+count && i < data.length; i++) {
				// Stops at the end of data, so a short array yields only the bytes that are
				// present.
				value = value + ((data[i] & 0xFF) << ((i-offset)*8));
			}
		} else {
			// Read all bytes in big endian mode
			for (i = 0; i < count; i++) {
				// No bounds check here; an offset plus count past the end throws
				// ArrayIndexOutOfBoundsException.
				value = (value<<8) + (data[offset+i] & 0xFF);
			}
		}
		if (!signed) {
			return value;
		}
		// Sign bit of a count-byte value. For count 2, 0xFFFE has bit 0x8000 set and becomes
		// 0xFFFE - 0x10000 = -2. For count 4 the test never fires, because the int already carries
		// the sign.
		int max = 1 << (8*count-1);
		if ((value & max) > 0) {
			value = value - (max << 1);
		}
		return value;
	}
	
	public static void writeLittleEndian(byte[] data, int offset, int number, int count) {
		for (int i = 0; i < count; i++) {
			data[offset+i] = (byte)(number & 0xFF);
			// Arithmetic shift, so counts above 4 fill the extra bytes with sign bytes.
			number = number >> 8;
		}
	}

	public static void writeBigEndian(byte[] data, int offset, int number, int count) {
		for (int i = 0; i < count; i++) {
			data[offset+(count-i-1)] = (byte)(number & 0xFF);
			number = number >> 8;
		}
	}	
	
	public static byte[] encodeBigEndian(int number, int count) {
		byte[] data = new byte[count];
		writeBigEndian(data, 0, number, count);
		return data;
	}

	public static boolean matchesAt(byte[] source, int offset, String marker) {
		boolean ok = true;
		for (int k = 0; k < marker.length(); k++) {
			// Compares each char against an unsigned byte; an empty marker always matches.
			if (marker.charAt(k) != (source[offset+k]&0xFF)) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	public static long skipFully(InputStream in, long n) throws IOException {
		long skipped = n;
		while (skipped > 0) {
			long s = in.skip(skipped);
			// skip may return 0 before the end of the stream, so a one-byte read tells a stall
			// apart from the end. The loop ends when neither call advances, and the result is the
			// number of bytes actually skipped.
			if (s < 1) {
				int read = in.read();
				if (read != -1) {
					s = 1;
				}
			}
			skipped = skipped - s;
			if (s <= 0) {
				break;
			}
		}
		return n-skipped;
	}	
	
	public static int readFully(InputStream in, byte[] buffer, int offset, int size, int length) throws IOException {
		if (length < 0 || size > length) {
			throw new IOException(strings[4] + size + strings[3] + length);
		}
		int left = size;
		int space = length;
		int readTotal = 0;
		if (length > 0) {
			int read;
			do {
				// Each read may fill up to length bytes, so the total can exceed size; it falls
				// below size only at end of stream.
				read = in.read(buffer, offset, space);
				if (read > 0) {
					offset += read;
					space -= read;
					left -= read;
					readTotal += read;
				}
			} while (left > 0 && read >= 0);
		}
		return readTotal;
	}

	public static int readFully(InputStream in, byte[] data) throws IOException {
		return readFully(in, data, 0, data.length, data.length);
	}

	public static String formatSize(long size) {
		int n = 0;
		while (size >= 1024) {
			// Integer division truncates: 1536 gives 1 with units[1].
			size = size / 1024;
			n++;
		}
		return ""+size+units[n];
	}
	
	public static int stringToIntLE(String s) {
		// The encoded string must be exactly four bytes: more overflows the buffer and fewer leave
		// getInt short, and both cases throw unchecked buffer exceptions.
		try {
			return
				((ByteBuffer) ByteBuffer.allocate(4)
					.put(strings[2].length() == 0 ? s.getBytes() : s.getBytes(strings[2])) // a blank charset name: the platform's
					.order(ByteOrder.LITTLE_ENDIAN)
					.flip())
					.getInt()
				;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(strings[1] + s + strings[0]);			
		}
	}	
	
	public static String intToStringLE(int n) {
		// Inverse of stringToIntLE: writes n as four little-endian bytes and decodes them with the
		// same charset choice.
		return (strings[2].length() == 0 ? Charset.defaultCharset() : Charset.forName(strings[2])).decode(
			(ByteBuffer)ByteBuffer.allocate(4)
			.order(ByteOrder.LITTLE_ENDIAN)
			.putInt(n)
			.flip()
		).toString();
	}	
	
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		while (chars.length < 2) {
			if (chars.length == 0) {
				break;
			}
			chars[0] ^= 0x46;
			break;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
