package com.app.support;

/** The hexadecimal digits, for \\uXXXX escapes. */
public class HexDigits {

	public static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * The same array as DIGITS, not a copy, so writing into one changes both.
	 */
	public static final char[] digits = DIGITS;
}
