package com.app.text.io;

import com.app.support.HexDigits;

public final class StringEscapes {

    // Translates escape sequences like \n, \t, \r etc. into their char values.
    public static final String unescapeSpecial(String source) {
        int len = source.length();
        char[] buf = source.toCharArray();
        int w = 0, r = 0;
        while (r < len) {
            if (buf[r] == '\\' && r + 1 < len) {
                r++;
                switch (buf[r]) {
                    case 'n':  buf[w++] = '\n'; r++; continue;
                    case 't':  buf[w++] = '\t'; r++; continue;
                    case 'r':  buf[w++] = '\r'; r++; continue;
                    case 'f':  buf[w++] = '\f'; r++; continue;
                    case 'b':  buf[w++] = '\b'; r++; continue;
                }
            }
            buf[w++] = buf[r++];
        }
        return r != w ? new String(buf, 0, w) : source;
    }

    // Translates \\uXXXX escape sequences (6 chars: backslash + 'u' + 4 hex digits)
    // into their char values. Handles one or more 'u' after the backslash.
    public static final int unescapeUnicodeChars(char[] buf, int start, int end) {
        int w = start, r = start;
        // Counts consecutive backslashes; only an odd one can start an escape.
        int bstart = 0;
        while (r < end) {
            char c = buf[r];
            if (c == '\\') {
                bstart++;
                if ((bstart % 2) != 0 && r + 1 < end && buf[r + 1] == 'u') {
                    bstart = 0;
                    int i = r + 2;
                    // skip all additional 'u's
                    while (i < end && buf[i] == 'u') {
                        i++;
                    }
                    if (i + 4 <= end) {
                        int code = 0;
                        int d = 0; /* digit */
                        for (int j = 0; j < 4 && d >= 0; j++) {
                            code = code * 16 + (d = hexDigitValue(buf[i + j]));
                        }
                        if (d >= 0) {
                            buf[w++] = (char) code;
                            r = i + 4;
                            continue;
                        }
                    }
                }
            } else {
                bstart = 0;
            }
            buf[w++] = buf[r++];
        }
        return w - start;
    }

    // Convenience: returns new String with \\uXXXX sequences expanded to chars.
    public static final String unescapeUnicode(String s) {
        char[] buf = s.toCharArray();
        int newLen = unescapeUnicodeChars(buf, 0, buf.length);
        return newLen == s.length() ? s : new String(buf, 0, newLen);
    }

    private static final int hexDigitValue(char c) {
        if ('0' <= c && c <= '9') return c - '0';
        if ('A' <= c && c <= 'F') return c - 'A' + 10;
        if ('a' <= c && c <= 'f') return c - 'a' + 10;
        return -1;
    }

    // Returns 6 bytes: \\ u [4 hex digits] encoding for the given char.
    public static final byte[] unicodeEscapeBytes(final char c) {
        byte[] bs = new byte[6];
        int i = 0;
        bs[i++] = (byte) '\\';
        bs[i++] = 'u';
        bs[i++] = (byte) HexDigits.DIGITS[c >> 12];
        bs[i++] = (byte) HexDigits.DIGITS[(c >> 8) & 0xF];
        bs[i++] = (byte) HexDigits.DIGITS[(c >> 4) & 0xF];
        bs[i++] = (byte) HexDigits.DIGITS[c & 0xF];
        return bs;
    }

}
