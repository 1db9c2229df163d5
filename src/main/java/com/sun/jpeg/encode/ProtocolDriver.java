/*
 * Describes a codec to the descriptor framework. The name, aliases and keywords are decoded once
 * at class load from XOR-masked literals. isSupported always returns false, and getEncoder returns
 * a new ProtocolHandler on each call.
 */
package com.sun.jpeg.encode;

public class ProtocolDriver extends com.sun.image.encoding.CodecDescriptor implements com.sun.image.dither.Marker {
	public static final String NAME = decodeString(toXorChars(""));


	public static final String[] ALIASES = { decodeString(toXorChars("")),
	                                         decodeString(toXorChars("")),
	};

	public static final String[] KEYWORDS = { decodeString(toXorChars("")),
	                                          decodeString(toXorChars("")),
	};

	public boolean isSupported() {
		return false;
	}

	public com.sun.image.encoding.ImageEncoder getEncoder() {
		return new ProtocolHandler();
	}

	public String[] getValues() {
		return ALIASES;
	}

	/**
	 * XORs each char in place with a key picked by its position modulo 5, then interns the result.
	 */
	private static String decodeString(char[] chars) {
		for ( int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '"' :
										   i % 5 == 1 ? 'Y' :
										   i % 5 == 2 ? '<' :
										   i % 5 == 3 ? ',' :
										   'm'));
		}
		return new String(chars).intern();
	}

	/**
	 * A one-char input is XORed with 'm' here and again with '"' in decodeString; longer inputs
	 * pass through unchanged.
	 */
	private static char[] toXorChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 'm';
		}
		return chars;
	}

	public String getDescription() {
		return NAME;
	}

	public String[] getKeys() {
		return KEYWORDS;
	}
}
