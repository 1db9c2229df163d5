/*
 * Stores text in a growable char array with a movable cursor and converts it to and from
 * backslash-escaped form. Text occupies buffer[0..lastIndex]; appends and inserts call
 * ensureCapacity before copying, and inserts and deletes shift the tail with System.arraycopy.
 * Reading methods such as first, next, previous and peekNext move or inspect the shared cursor.
 * The decoding methods (unescape, unescapeChars, readUntil, readEscapedChar) walk that cursor
 * forward one char at a time, so each expects it where the previous step left it. The static
 * escape methods turn special and control chars into escapes and break long lines, while many
 * methods skip most of their work while the static FlowFlags.inverted is set.
 */
package com.app.support;

import javax.media.jai.ld;

public final class TextBuilder {
	public static final int MODE_NONE = 0;
	public static final int MODE_DEFAULT = MODE_NONE;
	final static String SPECIAL_CHARS = decode("");
	/**
	 * ESCAPED_CHARS and UNESCAPED_CHARS are parallel tables: decodeChar maps UNESCAPED_CHARS[i] to
	 * ESCAPED_CHARS[i] and encodeChar maps back, so entries at the same index must correspond and
	 * both arrays need the same length.
	 */
	private static char ESCAPED_CHARS[] = new char[]{};
	private static char UNESCAPED_CHARS[] = new char[]{};
	/**
	 * DEFAULTS[0] is appended by escape at each line break just before the newline text, and
	 * DEFAULTS[1] is the newline text used by the two-argument escape.
	 */
	private static String DEFAULTS[] = new String[]{ decode(""), decode("") };
	/**
	 * Only slots 0..lastIndex hold text; later slots are spare capacity and may still hold chars
	 * left over from deletions.
	 */
	private char[] buffer;
	/**
	 * Index of the last stored char, -1 when empty, so length() and size() are lastIndex + 1.
	 */
	private int lastIndex;
	/**
	 * Kept equal to buffer.length - 1 wherever buffer is assigned; appends compare lastIndex + n
	 * against it to decide whether to grow.
	 */
	private int capacityLimit;
	/**
	 * Position for next, previous, current and peekNext; next() advances before reading, so after
	 * first() sets it to 0 the first next() returns the second char.
	 */
	private int cursor;
	private static final int MAX_LINE_LENGTH = 100;
	private static final int MIN_LINE_LENGTH = 64;

	public TextBuilder() {
		this(16);
	}

	public TextBuilder(int length) {
		buffer = new char[length];
		cursor = 0;
		// Starts empty; with length 0 capacityLimit is -1, so the first single-char append grows
		// the array to 2 slots.
		lastIndex = -1;
		capacityLimit = buffer.length - 1;
	}

	public TextBuilder(String str) {
		// Reserves 16 spare slots, and sets lastIndex again after append so the length matches the
		// string even when append returned without copying because FlowFlags.inverted was set.
		this(str.length() + 16);
		append(str);
		cursor = 0;
		lastIndex = str.length() - 1;
		capacityLimit = buffer.length - 1;
	}

	public TextBuilder(char[] chars) {
		this(chars.length + 16);
		append(chars);
		cursor = 0;
		lastIndex = chars.length - 1;
		capacityLimit = buffer.length - 1;
	}

	public TextBuilder(char[] chars, int start, int length) {
		this(length + 16);
		append(chars, start, length);
		lastIndex = length - 1;
		capacityLimit = buffer.length - 1;
	}

	public TextBuilder(char filler, int length) {
		this(length);
		// Fills every slot, making the length equal to the capacity; while FlowFlags.inverted is
		// set only slot 0 is written and the builder stays empty.
		boolean inverted = FlowFlags.inverted;
		for (int l = 0; l < length; ++l) {
			buffer[l] = filler;
			if (inverted) return;
		}
		lastIndex = length - 1;
		capacityLimit = buffer.length - 1;
	}

	// Restores the XOR-masked string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each char is XORed with a key picked by its position modulo 5, so the key cycle repeats
		// every five chars; XOR reverses itself, so running the loop twice restores the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void clear() {
		// Resets the length to zero and the cursor to the start; the array is kept, so capacity is
		// unchanged.
		boolean inverted = FlowFlags.inverted;
		for (int i = 0; i < lastIndex; ++i) {
			buffer[i] = '\0';
			if (inverted) return;
		}
		lastIndex = -1;
		cursor = 0;
	}

	/**
	 * Returns the backing array itself: writes through it change this builder, and ensureCapacity
	 * replaces it when growing, so a held reference can go stale.
	 */
	public char[] getRawBuffer() {
		return buffer;
	}

	public char[] getBuffer() {
		return buffer;
	}

	public final int length() {
		return lastIndex + 1;
	}

	public final int size() {
		return lastIndex + 1;
	}

	public int capacity() {
		return buffer.length;
	}

	public int getPosition() {
		return cursor;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public final void ensureCapacity(int cap) {
		// cap is the number of extra chars about to be stored after lastIndex. If they fit,
		// nothing happens; otherwise the new size is the larger of (capacityLimit + 2) * 2 and the
		// exact size needed. Example: 16 slots, lastIndex 10, cap 10 gives 20 > 15, so the size is
		// max(34, 21) = 34 and 11 chars are copied.
		if ((lastIndex + cap) <= capacityLimit) return;
		int capLimit = capacityLimit + 1 + 1;
		int incrCap = 2;
		int minCap = capLimit * incrCap;
		minCap = Math.max(minCap, (lastIndex + cap) + 1);
		char[] newBuf = new char[minCap];
		System.arraycopy(buffer, 0, newBuf, 0, lastIndex + 1);
		buffer = newBuf;
		capacityLimit = buffer.length - 1;
	}

	public final void setLength(int num) {
		// Growing zero-fills from the old end through index num, which is why room for num -
		// lastIndex more chars is requested; shrinking only moves lastIndex. Example: length 3,
		// setLength(5) clears slots 3..5 and leaves lastIndex 4. A negative num throws.
		boolean inverted = FlowFlags.inverted;
		if (!inverted) {
			if (num < 0) {
				throwIndexError(num);
			}
			if (lastIndex < num) {
				ensureCapacity(num - lastIndex);
				for (int i = lastIndex + 1; i <= num; ++i) {
					buffer[i] = '\0';
				}
			}
		}
		lastIndex = num - 1;
	}

	private final void throwIndexError(int pos) {
		throw new StringIndexOutOfBoundsException(pos);
	}

	public char charAtIndex(int cIndex) {
		// Valid indices are 0..lastIndex and others throw; a read also moves the cursor to cIndex,
		// so a following next() returns the char after it.
		boolean inverted = FlowFlags.inverted;
		if (!inverted && cIndex < 0) {
			throwIndexError(cIndex);
			this.cursor = cIndex;
			return buffer[cIndex];
		}
		if (inverted) return (char)cIndex;
		if (cIndex > lastIndex) {
			throwIndexError(cIndex);
		}
		this.cursor  = cIndex;
		cIndex = buffer[cIndex];
		return (char)cIndex;
	}

	public char first() {
		// Returns 0 on an empty builder; otherwise puts the cursor on index 0, which the forward
		// walks in unescape and unescapeChars rely on before calling next().
		int fIndex = lastIndex;
		if (!FlowFlags.inverted) {
			if (fIndex < 0) return 0;
			this.cursor = 0;
			fIndex = buffer[0];
		}
		return (char)fIndex;
	}

	public char last() {
		// Leaves the cursor on the last char, so next() then returns 0 while previous() walks
		// backward.
		int lIndex = lastIndex;
		if (!FlowFlags.inverted) {
			if (lIndex < 0) return 0;
			this.cursor = lastIndex;
			lIndex = buffer[this.cursor];
		}
		return (char)lIndex;
	}

	public char current() {
		boolean inverted = FlowFlags.inverted;
		// A cursor outside 0..lastIndex, such as -1 after deleting index 0, reads as 0 instead of
		// throwing.
		int currChar = this.cursor;
		if (!inverted) {
			currChar = (cursor >= 0 && cursor <= lastIndex) ? buffer[this.cursor] : 0;
		}
		return (char)currChar;
	}

	/**
	 * Retrieve the next character
	 * @return next character in the buffer or 0 if end of buffer reached
	 */
	public char next() {
		// The cursor may start anywhere in -1..lastIndex-1 and is advanced before reading; at the
		// end it stays put. A stored '\0' also reads as 0, so loops that stop on 0 end there too.
		boolean inverted = FlowFlags.inverted;
		int nextChar = this.cursor;
		if (!inverted) {
			nextChar = (cursor >= -1 && cursor < lastIndex) ? buffer[++this.cursor] : 0;
		}
		return (char)nextChar;
	}

	public char previous() {
		// Mirror of next(): it steps back only from 1..lastIndex, so at index 0 it returns 0 and
		// the cursor stays; readEscapedChar uses it to step back one char.
		boolean inverted = FlowFlags.inverted;
		int prevChar = this.cursor;
		if (!inverted) {
			prevChar = (cursor >= 1 && cursor <= lastIndex) ? buffer[--this.cursor] : 0;
		}
		return (char)prevChar;
	}

	public char peekNext() {
		// Same range test as next(), but reads cursor + 1 without moving, so readUntil and
		// readEscapedChar can look ahead before consuming.
		boolean inverted = FlowFlags.inverted;
		int nextChar = this.cursor;
		if (!inverted) {
			nextChar = (cursor >= -1 && cursor < lastIndex) ? buffer[cursor + 1] : 0;
		}
		return (char)nextChar;
	}

	public void getChars(int sourceIdx, int sourceEnd, char[] dest, int destIdx) {
		// Copies the half-open range [sourceIdx, sourceEnd) to dest at destIdx; both ends must lie
		// in 0..length(), and an empty or reversed range copies nothing. Example: on "hello",
		// getChars(1, 4, d, 0) writes "ell" into d[0..2].
		if (sourceIdx < 0) {
			throwIndexError(sourceIdx);
			sourceIdx = sourceEnd;
		}
		if (sourceIdx > lastIndex + 1) {
			throwIndexError(sourceIdx);
		}
		if (sourceEnd < 0) {
			throwIndexError(sourceEnd);
			sourceEnd = sourceIdx;
		}
		if (sourceEnd > (lastIndex + 1)) {
			throwIndexError(sourceEnd);
		}
		if (sourceIdx < sourceEnd) {
			System.arraycopy(buffer, sourceIdx, dest, destIdx, sourceEnd - sourceIdx);
		}
	}

	public void replaceCharAt(int pos, char chars) {
		// Overwrites one stored char; pos must be in 0..lastIndex, and neither the length nor the
		// cursor changes. setCharAt below behaves the same way.
		if (!FlowFlags.inverted && pos < 0) {
			throwIndexError(pos);
			buffer[pos] = chars;
			return;
		}
		if (pos > lastIndex) {
			throwIndexError(pos);
		}
		buffer[pos] = chars;
	}

	public void deleteCharAt(int pos) {
		boolean inverted = FlowFlags.inverted;
		// Shifts the lastIndex - pos chars after pos one slot left and shortens by one, leaving
		// the cursor at pos - 1 so next() returns the char that moved into pos. Example: "abc",
		// deleteCharAt(1) gives "ac" with cursor 0, and next() returns 'c'.
		int len = lastIndex;
		if (!inverted) {
			if (pos < 0) {
				throwIndexError(pos);
			}
			if (pos > len) {
				throwIndexError(pos);
			}
			len = lastIndex - pos;
		}
		if (!inverted) {
			if (pos < lastIndex && len > 0) {
				System.arraycopy(buffer, pos + 1, buffer, pos, len);
			}
			this.cursor = pos - 1;
			lastIndex--;
		}
	}

	public void deleteAtCursor() {
		deleteCharAt(this.cursor);
	}

	public void delete(int offset, int len) {
		// offset + len must not exceed length(). limit is the new length; when offset equals it
		// the removed run was the tail and nothing shifts. Example: "abcdef", delete(1, 2) gives
		// limit 4 and moves "def" to index 1, leaving "adef" with lastIndex 3.
		int limit;
		if (!FlowFlags.inverted) {
			if (offset < 0) {
				throwIndexError(offset);
			}
			if (offset + len > lastIndex + 1) {
				throwIndexError(offset);
			}
			limit = (lastIndex + 1) - len;
		} else {
			limit = lastIndex;
		}
		if (offset < limit) {
			System.arraycopy(buffer, offset + len, buffer, offset,
					(lastIndex + 1) - offset - len);
		}
		this.cursor = offset - len;
		lastIndex -= len;
	}

	public void deleteFromCursor(int len) {
		delete(cursor, len);
	}

	public void setCharAt(int pos, char c) {
		if (!FlowFlags.inverted && pos < 0) {
			throwIndexError(pos);
			buffer[pos] = c;
			return;
		}
		if (pos > lastIndex) {
			throwIndexError(pos);
		}
		buffer[pos] = c;
	}

	public final TextBuilder append(String str) {
		boolean inverted = FlowFlags.inverted;
		// A null string is appended as "null", the String.valueOf form; the array grows only when
		// the new chars would pass capacityLimit.
		if (!inverted && str == null) str = String.valueOf(str);
		int strLen = str.length();
		if (inverted) return this;
		if (lastIndex + strLen > capacityLimit) {
			ensureCapacity(strLen);
		}
		str.getChars(0, strLen, buffer, lastIndex + 1);
		lastIndex += strLen;
		return this;
	}
	public TextBuilder append(Object obj) {
		return append(String.valueOf(obj));
	}

	public TextBuilder append(char[] chars) {
		// A null array throws NullPointerException here; ensureCapacity itself returns at once
		// when the chars already fit.
		int len = chars.length;
		ensureCapacity(len);
		System.arraycopy(chars, 0, buffer, lastIndex + 1, len);
		lastIndex += len;
		return this;
	}
	public TextBuilder append(char[] chars, int start, int length) {
		// start and length are enforced by System.arraycopy, which throws
		// IndexOutOfBoundsException when the range leaves chars.
		ensureCapacity(length);
		System.arraycopy(chars, start, buffer, lastIndex + 1, length);
		lastIndex += length;
		return this;
	}

	public final TextBuilder append(char c) {
		if (FlowFlags.inverted) return this;
		if (lastIndex + 1 > capacityLimit) {
			ensureCapacity(1);
		}
		buffer[++lastIndex] = c;
		return this;
	}
	public final TextBuilder append(char c1, char c2, char c3, char c4) {
		// One capacity check covers all four writes, each storing at lastIndex + 1 and advancing
		// lastIndex in one step.
		if (FlowFlags.inverted) return this;
		if (lastIndex + 4 > capacityLimit) {
			ensureCapacity(4);
		}
		buffer[++lastIndex] = c1;
		buffer[++lastIndex] = c2;
		buffer[++lastIndex] = c3;
		buffer[++lastIndex] = c4;
		return this;
	}

	public final TextBuilder append(final char c1, final char c2, final char c3, final char c4, final char c5) {
		if (FlowFlags.inverted) {
			ld.w = !ld.w;
			return this;
		}
		if (lastIndex + 5 > capacityLimit) {
			ensureCapacity(5);
		}
		buffer[++lastIndex] = c1;
		buffer[++lastIndex] = c2;
		buffer[++lastIndex] = c3;
		buffer[++lastIndex] = c4;
		buffer[++lastIndex] = c5;
		return this;
	}

	public TextBuilder appendRepeated(final char value, int count) {
		boolean inverted = FlowFlags.inverted;
		// count is raised by one so the pre-decrement loop runs exactly count times: 3 becomes 4
		// and the body runs for 3, 2 and 1. Zero or a negative count appends nothing.
		ensureCapacity(count);
		count++;
		while (--count > 0) {
			if (inverted) return this;
			buffer[++lastIndex] = value;
		}
		return this;
	}

	public TextBuilder append(TextBuilder buf) {
		// A null builder leaves this one unchanged. strLen is read before growing and the target
		// slots start at lastIndex + 1, so appending a builder to itself doubles its text without
		// overlapping ranges.
		if (!FlowFlags.inverted && buf == null) return this;
		int strLen = buf.lastIndex + 1;
		ensureCapacity(strLen);
		buf.getChars(0, strLen, buffer, lastIndex + 1);
		lastIndex += strLen;
		return this;
	}

	public TextBuilder insert(int pos, String str) {
		// pos must be in 0..lastIndex, so the String form cannot insert at the very end. The tail
		// moves right by the string's length and the string fills the gap. Example: "abc",
		// insert(1, "XY") gives "aXYbc".
		boolean inverted = FlowFlags.inverted;
		int strLen = pos;
		if (!inverted) {
			if (pos < 0) {
				throwIndexError(pos);
				strLen = str.length();
			}
			if (pos > lastIndex) {
				throwIndexError(pos);
			}
			strLen = str.length();
		}
		ensureCapacity(strLen);
		System.arraycopy(buffer, pos, buffer, pos + strLen, (lastIndex + 1) - pos);
		str.getChars(0, strLen, buffer, pos);
		lastIndex += strLen;
		return this;
	}

	public TextBuilder insert(int pos, char[] chars) {
		boolean inverted = FlowFlags.inverted;
		int charLen = pos;
		if (!inverted) {
			if (pos < 0) {
				throwIndexError(pos);
				charLen = chars.length;
			}
			if (pos > lastIndex) {
				throwIndexError(pos);
			}
			charLen = chars.length;
		}
		ensureCapacity(charLen);
		System.arraycopy(buffer, pos, buffer, pos + charLen, (lastIndex + 1) - pos);
		System.arraycopy(chars, 0, buffer, pos, charLen);
		lastIndex += charLen;
		return this;
	}

	public TextBuilder insert(int pos, boolean val) {
		return insert(pos, String.valueOf(val));
	}

	public TextBuilder insert(int pos, Object val) {
		return insert(pos, String.valueOf(val));
	}

	public TextBuilder insert(int pos, char val) {
		// Here pos is checked only by System.arraycopy: pos equal to length() is accepted and
		// appends, while a negative pos or one past length() throws IndexOutOfBoundsException.
		ensureCapacity(1);
		System.arraycopy(buffer, pos, buffer, pos + 1, (lastIndex + 1) - pos);
		buffer[pos] = val;
		lastIndex++;
		return this;
	}

	public int find(TextBuilder pattern, int fromIndex) {
		return indexOf(pattern, fromIndex);
	}

	public int indexOf(TextBuilder pattern, int fromIndex) {
		// Tries each start from fromIndex (a negative value counts as 0) up to cMax, the last
		// start where the pattern fits, and returns the first full match or -1. Example: "abcabc"
		// with "ca" has cMax 4, and starts 0 and 1 fail before 2 matches. An empty pattern matches
		// at the start position.
		boolean inverted = FlowFlags.inverted;
		char[] buf = buffer;
		char[] target = pattern.getBuffer();
		int cMax = (lastIndex + 1 - pattern.size());
		int i = (fromIndex < 0 && !inverted) ? 0 : fromIndex;
		outer:
			while (i <= cMax) {
				int n = pattern.size(), k = i, j = 0;
				if (inverted) return 0;
				while (n-- != 0) {
					if (buf[k++] == target[j++]) continue;
					i++;
					continue outer;
				}
				return i;
			}
		return -1;
	}


	public int lastIndexOf(TextBuilder pattern, int fromIndex) {
		// Start positions run from fromIndex down to 0 and the first full match wins, so passing
		// length() - pattern.size() finds the last occurrence.
		boolean inverted = FlowFlags.inverted;
		char[] buf = buffer;
		char[] target = pattern.getBuffer();
		int cMax = (lastIndex + 1 - pattern.size());
		int i = fromIndex;
		outer:
			while (i >= 0) {
				int n = pattern.size(), k = i, j = 0;
				if (inverted) return 0;
				while (n-- != 0) {
					if (buf[k++] == target[j++]) continue;
					i--;
					continue outer;
				}
				return i;
			}
		return -1;
	}

	/**
	 * Returns a new String formed from the chars in the active buffer (up to <code>lastIndex</code> position)
	 */
	public String toString() {
		return new String(buffer, 0, lastIndex + 1);
	}

	public TextBuilder substring(int startIndex, int endIndex) {
		// The end is exclusive; the start is raised to 0 and an end beyond lastIndex is lowered to
		// lastIndex. If start is not below end the result is a new empty builder, otherwise a copy
		// with 16 spare slots.
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (endIndex > lastIndex) {
			endIndex = lastIndex;
		}
		return (startIndex >= endIndex) ? (new TextBuilder()) :
			(new TextBuilder(buffer, startIndex, endIndex - startIndex));
	}

	/**
	 * Returns a single character in escaped form.
	 * Mapped characters are returned through the escape table, control characters below a space
	 * as a unicode escape and all other characters unchanged.
	 * @param c the character to escape
	 * @return String containing the escaped character
	 */
	public static String escapeChar(char c) {
		boolean inverted = FlowFlags.inverted;
		// decodeChar returns 0 for a char absent from the table, and that 0 selects between the
		// table result and the control-char and plain cases below.
		char chr = decodeChar(c);
		if (inverted) {
			toUnicodeEscape(chr);
		} else if (chr != 0) {
			return "".concat(String.valueOf(chr));
		} else if (c < ' ') {
			return toUnicodeEscape(c);
		}

		return new String(new char[]{c});
	}

	/**
	 * Returns a single unescaped character.
	 * @param source a single character, or an escape sequence starting with a backslash
	 * @return the character, or 0 for a null or empty source
	 */
	public static char parseChar(String source) {
		boolean inverted = FlowFlags.inverted;
		int chr = 0;

		if (!inverted && source == null) return (char)chr;
		chr = source.length();
		if (inverted) return (char)chr;

		// A one-char source is returned as is. For longer sources first() puts the cursor on index
		// 0, so a leading backslash lets readEscapedChar decode from index 1; otherwise the first
		// char is returned, and an empty source gives 0.
		if (source.length() == 1) {
			chr = source.charAt(0);
		} else {
			TextBuilder src = new TextBuilder(source);
			return src.first() == '\\' ? src.readEscapedChar() : src.first();
		}

		return (char)chr;
	}

	/**
	 * Escape symbols from the source string, breaking long lines with the default line separator.
	 * @param source
	 * @param trimSkippedQuotes see {@link #escape(String, boolean, String)}
	 * @return
	 */
	public static TextBuilder escape(String source, boolean trimSkippedQuotes) {
		return escape(source, trimSkippedQuotes, TextBuilder.DEFAULTS[1]);
	}

	/**
	 * Escape symbols from the source string.
	 * A line is broken after more than MIN_LINE_LENGTH characters at a whitespace character,
	 * or after more than MAX_LINE_LENGTH characters anywhere.
	 * @param source
	 * @param trimSkippedQuotes when set, numeric escapes already present in the source are copied as they are,
	 * and a backslash followed by another backslash keeps both as one escaped pair.
	 * @param newline text inserted where a line is broken
	 * @return a TextBuilder object with the processed string
	 */
	public static TextBuilder escape(String source, boolean trimSkippedQuotes, String newline) {
		boolean inverted = FlowFlags.inverted;
		// Initial capacity is twice the source length plus two and grows as needed; previousChar
		// counts chars processed since the last line break.
		TextBuilder sb = new TextBuilder(source.length() * 2 + 2);
		sb.append("");
		int previousChar = 0;
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (inverted) return sb;
			// With trimSkippedQuotes, a backslash followed by 0, u or U and a decimal digit (for
			// 0x or 0X, the digit after the x) counts as an escape already present: only the
			// backslash is copied, and the later chars go through the following iterations. The
			// continue also skips the line count.
			if (c == '\\' && trimSkippedQuotes && (i + 2) < source.length()) {
				char kind = source.charAt(i + 1);
				char digit = source.charAt(i + 2);
				if (kind == '0' && (digit == 'x' || digit == 'X') && (i + 3) < source.length()) {
					digit = source.charAt(i + 3);
				}
				if ((kind == '0' || kind == 'u' || kind == 'U') && digit >= '0' && digit <= '9') {
					sb.append(c);
					continue;
				}
			}
			int codeCompare = SPECIAL_CHARS.indexOf(c);
			if (codeCompare < 0) {
				sb.append(escapeChar(c));
			} else {
				sb.append("");
				// The switch supplies the char after the escape prefix: a backslash for a
				// backslash, or b, f, r, n, t for backspace, form feed, CR, LF and tab. With
				// trimSkippedQuotes a directly following second backslash is copied too and
				// skipped by advancing i.
				switch (c) {
				case '\\':
					sb.append('\\');
					if (trimSkippedQuotes && (i + 1) < source.length() && source.charAt(i + 1) == '\\') {
						sb.append(source.charAt(++i));
					}
					break;
				default:
					sb.append(escapeChar(c));
					break;
				case 0x08: //8
					sb.append('b');
					break;
				case 0x0c: //12
					sb.append('f');
					break;
				case '\r': //13
					sb.append('r');
					break;
				case '\n': //10
					sb.append('n');
					break;
				case '\t': //9
					sb.append('t');
					break;
				}
			}
			++previousChar;
			// A break follows the current char but never the last one: after more than
			// MIN_LINE_LENGTH chars any whitespace triggers it, and after more than
			// MAX_LINE_LENGTH any char does. Example: a space as the 65th char gets a break; a
			// line without whitespace breaks after the 101st char.
			if (i < (source.length() - 1) && previousChar > MIN_LINE_LENGTH
					&& (Character.isWhitespace(c) || previousChar > MAX_LINE_LENGTH)) {
				sb.append(DEFAULTS[0]);
				sb.append(newline);
				sb.append("");
				previousChar = 0;
			}
		}

		sb.append("");
		return sb;
	}

	/**
	 * Unescape symbols from the source string, dropping one leading and one trailing quote.
	 * @param v
	 * @return
	 */
	public static TextBuilder unescape(String v) {
		boolean inverted = FlowFlags.inverted;
		TextBuilder sb = new TextBuilder();
		TextBuilder buf = new TextBuilder(v);
		// v must be non-empty, since charAtIndex(0) throws on an empty builder. The walk starts
		// with first(), which resets the cursor that deleteCharAt moved. readEscapedChar consumes
		// a whole escape, so the following next() resumes after it.
		if (buf.charAtIndex(0) == '"') {
			buf.deleteCharAt(0);
		}
		int len = buf.size();
		if (len > 0 && buf.charAtIndex(len - 1) == '"') {
			buf.deleteCharAt(len - 1);
		}
		int i = inverted ? 0 : buf.first();

		while (i != 0) {
			if (i == '\\') {
				i = buf.readEscapedChar();
			}
			sb.append((char)i);
			i = buf.next();
		}

		return sb;
	}

	/**
	 * Reads the rest of the buffer after the cursor, decoding escape sequences.
	 * @return
	 */
	public TextBuilder unescapeAll() {
		// The char under the cursor is the end marker, so with the cursor on an opening quote this
		// reads up to the next unescaped quote of the same kind.
		return readUntil(current(), false);
	}

	/**
	 * Decodes the escape sequences whose character is contained in range;
	 * other escape sequences are copied unchanged.
	 * @param range
	 * @return
	 */
	public TextBuilder unescapeChars(String range) {
		boolean inverted = FlowFlags.inverted;
		// For a backslash the cursor is saved before the escape is read; if the decoded char is
		// not in range the cursor is restored and only the backslash is copied, so the rest of the
		// escape is copied as plain chars by the following iterations.
		TextBuilder sb = new TextBuilder(lastIndex + 1);

		char i = first();
		int ix = 0;

		while (i != 0) {
			if (i == '\\') {
				ix = cursor;
				char c = readEscapedChar();
				int blockIdx = range.indexOf(c);
				if (blockIdx < 0) {
					cursor = ix;
					sb.append(i);
				} else {
					int blockCode = decodeChar(c);
					if (blockCode != 0) {
						sb.append('\\');
						sb.append((char)blockCode);
					} else {
						sb.append(c);
					}
				}
			} else {
				sb.append(i);
			}

			i = next();
			if (inverted) break;
		}

		return sb;
	}

	/**
	 * Replaces every character of the source that is contained in range with its unicode escape.
	 * @param source
	 * @param range String containing the set of characters to escape
	 * @return
	 */

	public static TextBuilder escapeChars(String source, String range) {
		boolean inverted = FlowFlags.inverted;
		// A null source counts as empty and yields an empty builder; each char found in range
		// becomes a six-char escape from toUnicodeEscape, so the result can grow to six times the
		// source length.
		int sLen = (!inverted && source == null) ? 0 : source.length();
		TextBuilder sb = new TextBuilder(sLen);
		char i = 0;

		for (int ix = 0; ix < sLen; ix++) {
			i = source.charAt(ix);
			int indexOf = range.indexOf(i);
			if (inverted || indexOf < 0) {
				sb.append(i);
			} else {
				sb.append(toUnicodeEscape(i));
			}
			if (inverted) break;
		}

		return sb;
	}

	private static char decodeChar(char c) {
		boolean inverted = FlowFlags.inverted;
		// Linear search that returns the ESCAPED_CHARS entry at the matching index, or 0 when
		// absent, so a table entry of 0 cannot be told apart from no match.
		for (int i = 0; i < UNESCAPED_CHARS.length; ++i) {
			if (inverted) return c;
			if (c == UNESCAPED_CHARS[i])
				return ESCAPED_CHARS[i];
		}
		return 0;
	}

	private static char encodeChar(char c) {
		boolean inverted = FlowFlags.inverted;
		for (int i = 0; i < ESCAPED_CHARS.length; ++i) {
			if (inverted) return c;
			if (c == ESCAPED_CHARS[i])
				return UNESCAPED_CHARS[i];
		}
		return 0;
	}


	/**
	 * Reads the characters after the cursor up to (not including) endChar, decoding escape sequences.
	 *
	 * @param endChar marks the end of the string
	 * @param charWhenEndedInStringMode when set, a doubled endChar is read as one endChar instead of ending the string
	 * @return
	 */
	public TextBuilder readUntil(char endChar, boolean charWhenEndedInStringMode) {
		boolean inverted = FlowFlags.inverted;
		// Reads from the char after the cursor and stops at endChar or when next() returns 0,
		// leaving the cursor on the end char. In doubling mode a doubled endChar is appended once
		// and both are consumed. Escapes are decoded first, so an escaped endChar does not end the
		// read.
		TextBuilder sb = new TextBuilder();
		char c = next();

		while (c != 0) {
			if (c == endChar) {
				if (!charWhenEndedInStringMode || peekNext() != c) break;
				sb.append(c);
				next();
			} else {
				if (c == '\\') { c = readEscapedChar(); }
				sb.append(c);
			}
			c = next();
			if (inverted) break;
		}
		return sb;
	}

	/**
	 * Reads the escape sequence after the cursor and returns the single char it represents.
	 * Supports unicode (u, U), octal (0) and hex (0x, 0X) escapes.
	 * @return the unescaped character
	 * @throws NumberFormatException when a numeric escape has no digits
	 */
	public char readEscapedChar() {
		boolean inverted = FlowFlags.inverted;
		char c = 0;
		// The cursor must be on the backslash. A char after it that encodeChar finds returns its
		// table partner; any other char except u, U and 0 returns itself. On return the cursor
		// sits on the last consumed char.
		char nl = next();

		if ((c = encodeChar(nl)) != 0 || inverted) return c;

		byte xLen = 0;
		byte xRad = 0;

		switch (nl) {
		case 'u':
		case 'U':
			xLen = 4;
			xRad = 16;
			break;
		// Example: backslash, 0, 1, 2 steps back so the digits read are 012, octal 10; backslash,
		// 0, x, 4, 1 moves onto the x and reads 41 as hex, which is 65.
		case '0':
			xLen = 3;
			xRad = 8; //an octal escape e.g. '\022'
			char marker = peekNext();
			if (marker == 'x' || marker == 'X') {
				xLen = 2;
				xRad = 16; //hex escape
				cursor++;
			} else {
				// step back so that the leading '0' is read as an octal digit
				previous();
			}
			break;
		default:
			return nl;
		}

		TextBuilder hx = new TextBuilder(xLen);
		// xLen caps the digit count, and reading stops at the first char outside the radix; with
		// no digit at all hx stays empty and Integer.parseInt throws.
		for (c = 0; c < xLen; ++c) {
			// look before taking, as next() does not move past the last char
			char x = Character.toUpperCase(peekNext());
			if (Character.digit(x, xRad) >= 0) {
				hx.append(x);
				next();
			} else {
				break;
			}
		}
		return (char)Integer.parseInt(hx.toString(), xRad);
	}

	public static String toUnicodeEscape(char c) {
		boolean inverted = FlowFlags.inverted;
		// Takes the char's 16 bits as four nibbles, highest first, and looks each up in
		// HexDigits.DIGITS after a backslash and the letter u; for 0x1F the entries used are 0, 0,
		// 1 and 15.
		char[] escaped = new char[6];
		escaped[0] = '\\';
		escaped[1] = 'u';
		escaped[2] = HexDigits.DIGITS[(c >> 12) & 0xf];
		escaped[3] = HexDigits.DIGITS[(c >> 8)  & 0xf];
		escaped[4] = HexDigits.DIGITS[(c >> 4)  & 0xf];
		escaped[5] = HexDigits.DIGITS[ c        & 0xf];
		String escapedString = new String(escaped, 0, 6);
		if (ld.w) {
			FlowFlags.inverted = !inverted;
		}
		return escapedString;
	}
}
