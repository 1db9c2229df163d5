/*
 * Round-trips text through the escaping writers and readers and checks the byte-stream helpers
 * against in-memory and temporary-file data. Each text check writes into a byte buffer and reads
 * the bytes back through the matching reader, so one assertion covers both directions. The second
 * test drives the look-ahead stream through mark, reset, unread and skip on a buffer smaller than
 * its input. It also counts a sink's flushes under the buffering stream and reads whole streams
 * and lines. The third copies, compares, loads and walks real files under a temporary directory,
 * and each test builds its own streams.
 */
package com.app.text.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class TextIoTest {

	/**
	 * Holds a two-byte UTF-8 letter, a three-byte euro sign, a lone ASCII backslash and a CJK
	 * character. The ASCII writer must escape three of them, while the backslash, having no u
	 * after it, has to survive reading back unchanged.
	 */
	static final String TEXT = "caf\u00e9 \u20ac \\ \u4e2d";

	/**
	 * Running the test body in a separate thread lets a reader that blocks waiting for more input
	 * fail the test after 20 seconds instead of hanging it.
	 */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void writesUnicodeEscapesAndReadsThemBack() throws Exception {
		ByteArrayOutputStream ascii = new ByteArrayOutputStream();
		CharEscapeWriter writer = new CharEscapeWriter(ascii, "US-ASCII");
		writer.writeLine(TEXT);
		writer.flush();
		String written = ascii.toString("US-ASCII");
		// Characters US-ASCII cannot encode come out as a backslash-u escape with four upper-case
		// hex digits. Passing written as the message shows the actual output when this fails.
		assertTrue(written.startsWith("caf\\u00E9 \\u20AC \\ \\u4E2D"), written);
		assertEquals(TEXT, new EscapedCharReader(new ByteArrayInputStream(ascii.toByteArray()), "US-ASCII").readLine());
		// the UTF-8 writer keeps what it can encode; the reader joins a character split across two reads
		ByteArrayOutputStream utf8 = new ByteArrayOutputStream();
		CharEscapeWriter plain = new CharEscapeWriter(utf8, "UTF-8");
		plain.writeLine(TEXT);
		plain.flush();
		assertTrue(utf8.toString("UTF-8").startsWith("caf\u00e9"));
		// The last argument keeps the reader's reads small, so the multi-byte euro sign and CJK
		// character must be joined across refills to read back whole.
		assertEquals(TEXT, new EscapedCharReader(new ByteArrayInputStream(utf8.toByteArray()), "UTF-8", 4).readLine());
		// a character outside the BMP is encoded as one; UTF-16 writes one byte-order mark
		String smile = "a\uD83D\uDE00b";
		// Only UTF-8 and UTF-16 are compared with the platform's own getBytes, which encodes the
		// surrogate pair as one code point and gives UTF-16 a single byte-order mark. US-ASCII's
		// getBytes would turn the pair into question marks, so that charset is checked by reading
		// back only.
		for (String charset : new String[] {"UTF-8", "UTF-16", "US-ASCII"}) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new CharEscapeWriter(out, charset).writeString(smile);
			if (!charset.equals("US-ASCII"))
				assertArrayEquals(smile.getBytes(charset), out.toByteArray(), charset);
			// a source that hands out one byte a read
			ByteArrayInputStream whole = new ByteArrayInputStream(out.toByteArray());
			java.io.InputStream trickle = new java.io.FilterInputStream(whole) {
				public int read(byte[] b, int off, int len) throws IOException {
					// Capping every array read at one byte splits each multi-byte sequence, and
					// the surrogate pair, across separate reads.
					return super.read(b, off, Math.min(len, 1));
				}
			};
			assertEquals(smile, new EscapedCharReader(trickle, charset, 8).readLine(), charset);
		}
		// malformed bytes: what was decoded before them, then an IOException
		EscapedCharReader malformed = new EscapedCharReader(new ByteArrayInputStream(new byte[] { 'a', 'b', (byte) 0xFF, 'c', '\n' }), "UTF-8");
		// Byte 0xFF can never occur in UTF-8, so a and b come back one at a time and the third
		// read fails before c or the newline is reached.
		assertEquals('a', malformed.read());
		assertEquals('b', malformed.read());
		assertThrows(IOException.class, malformed::read);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ByteEscapeWriter byteWriter = new ByteEscapeWriter(bytes);
		byteWriter.writeLine(TEXT);
		byteWriter.flush();
		// The byte-level writer and line reader make the same round trip with no charset given, so
		// escaping alone has to carry every non-ASCII character.
		assertEquals(TEXT, new ByteStreamLineReader(new ByteArrayInputStream(bytes.toByteArray())).readLine());
		assertEquals("\u20ac", StringEscapes.unescapeUnicode("\\u20ac"));
		// unicodeEscapeBytes writes upper-case hex, while unescapeUnicode above accepted
		// lower-case hex.
		assertArrayEquals("\\u20AC".getBytes(), StringEscapes.unicodeEscapeBytes('\u20ac'));
	}

	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void streamHelpersLookAheadBufferAndSplitLines(@TempDir Path dir) throws Exception {
		// A look-ahead of 2 bytes is smaller than the six-byte input, so reads must refill, and
		// marks and unread have to work across those refills.
		LookaheadInputStream in = new LookaheadInputStream(new ByteArrayInputStream("abcdef".getBytes()), 2);
		assertThrows(IOException.class, in::reset); // no mark yet; the message is a blank hidden string
		assertEquals('a', in.read());
		in.mark(10);
		assertEquals('b', in.read());
		assertEquals('c', in.read());
		in.reset();
		assertEquals('b', in.read());
		in.unread();
		assertEquals('b', in.read());
		// After b is read again, c, d, e and f remain, hence 4. Skipping one drops c, so the next
		// read is d.
		assertEquals(4, in.available());
		assertEquals(1, in.skip(1));
		assertEquals('d', in.read());
		// a mark before the first array read, and a reset across a refill
		LookaheadInputStream marked = new LookaheadInputStream(new ByteArrayInputStream("abcdef".getBytes()), 2);
		marked.mark(10);
		byte[] got = new byte[4];
		// The first array read returns only the two buffered bytes, ab, and the second fetches cd.
		// The reset then goes back to a, so the mark set before any read must still cover bytes
		// that were refilled.
		assertEquals(2, marked.read(got, 0, 4));
		assertEquals(2, marked.read(got, 2, 2));
		assertEquals("abcd", new String(got));
		marked.reset();
		assertEquals(2, marked.read(got, 0, 2));
		assertEquals("ab", new String(got, 0, 2));
		// reads past the end count nothing, and a reset after them gives the input only
		LookaheadInputStream ended = new LookaheadInputStream(new ByteArrayInputStream("abc".getBytes()));
		ended.mark(10);
		// Asking for 4 of 3 bytes gives 3. Every later read gives -1, and available and skip give
		// 0, yet the reset replays exactly the three bytes.
		assertEquals(3, ended.read(got, 0, 4));
		assertArrayEquals(new int[] { -1, -1, -1 }, new int[] { ended.read(got, 0, 4), ended.read(), ended.read() });
		assertArrayEquals(new long[] { 0, 0 }, new long[] { ended.available(), ended.skip(5) });
		ended.reset();
		assertArrayEquals(new int[] { 3, -1 }, new int[] { ended.read(got, 0, 4), ended.read() });
		LookaheadInputStream fresh = new LookaheadInputStream(new ByteArrayInputStream("abcdef".getBytes()));
		// A skip on a stream that has not been read yet must fill before skipping, leaving c next.
		assertEquals(2, fresh.skip(2));
		assertEquals('c', fresh.read());

		List<Integer> flushes = new ArrayList<Integer>();
		// Records the sink's size at each flush, so the list shows both how many flushes happened
		// and how much had arrived at each.
		ByteArrayOutputStream sink = new ByteArrayOutputStream() {
			public void flush() {
				flushes.add(size());
			}
		};
		OutputStream buffered = new BufferingOutputStream(sink, 4);
		// Eight bytes into a four-byte buffer flush the sink once, when it holds 4 bytes.
		buffered.write("abcdefgh".getBytes());
		assertEquals(List.of(4), flushes); // a full buffer is drained
		// This explicit flush adds the second entry, which is why the deferred stream's checks
		// expect a count of 2.
		buffered.flush();
		OutputStream deferred = new BufferingOutputStream(sink, 4, true);
		deferred.write("ijk".getBytes());
		deferred.write('l');
		deferred.write('m'); // into the full buffer: handed on, not flushed
		assertEquals(2, flushes.size()); // a deferred stream leaves flushing to its caller
		deferred.write("nopqrstu".getBytes()); // longer than the buffer: handed on, not flushed
		deferred.write('v');
		assertEquals(2, flushes.size());
		deferred.flush();
		// The sink holds every byte in write order, although the deferred stream buffered some
		// writes and passed others straight through.
		assertEquals("abcdefghijklmnopqrstuv", sink.toString());

		ByteArrayStream array = new ByteArrayStream("xyz".getBytes());
		assertArrayEquals("xyz".getBytes(), ByteArrayStream.readFully(array));
		// Offset 1 and length 4 give the window yzab; after one read, readFully returns only what
		// is left of it.
		ByteArrayStream window = new ByteArrayStream("xyzabc".getBytes(), 1, 4);
		window.read();
		assertArrayEquals("zab".getBytes(), ByteArrayStream.readFully(window)); // what is left of its window
		// a stream that has more than it says is available, and gives it in two reads
		java.io.InputStream parts = new java.io.SequenceInputStream(new ByteArrayInputStream("ab".getBytes()), new ByteArrayInputStream("cd".getBytes()));
		// The sequence's available reports only its current part, so readFully has to keep reading
		// until end of stream to collect cd as well.
		assertArrayEquals("abcd".getBytes(), ByteArrayStream.readFully(parts));
		// The first line ends in CRLF and the second in LF. Both come back without their
		// terminators, and null marks the end of the file.
		Path lines = Files.write(dir.resolve("lines.txt"), "one\r\ntwo\n".getBytes());
		LineReader reader = new LineReader(lines.toString());
		assertEquals("one", reader.readLine());
		assertEquals("two", reader.readLine());
		assertNull(reader.readLine());
		reader.close();
	}

	@Test
	void fileOperationsCopyCompareWalkAndLoad(@TempDir Path dir) throws Exception {
		DefaultFileOperations files = new DefaultFileOperations();
		String a = Files.write(dir.resolve("a.properties"), "key=value\n".getBytes()).toString();
		String b = dir.resolve("b.properties").toString();
		files.copyFile(a, b);
		assertTrue(files.sameContent(a, b));
		// The header #x is a properties comment, so b still loads key=value even though it no
		// longer matches a.
		files.copyFileWithHeader(a, b, "#x\n");
		assertFalse(files.sameContent(a, b));
		assertEquals("value", files.loadProperties(b).getProperty("key"));
		// makeDirs creates both the deep and er levels in one call and returns true.
		assertTrue(files.makeDirs(dir.resolve("deep/er").toString()));
		Files.write(dir.resolve("deep/er/c.txt"), new byte[1]);
		assertNull(files.findOnClasspath("com/app/text/io/TextIoTest.class")); // the class path's property name is blank

		List<String> visited = new ArrayList<String>();
		FileOperation walk = new FileOperation() {
			public int apply(File file) {
				visited.add(file.getName());
				return LEVEL_NONE;
			}

			public int check(File directory) {
				visited.add(directory.getName() + "/");
				return LEVEL_NONE;
			}

			public int run(File directory, String[] names) {
				return LEVEL_PARTIAL;
			}
		};
		// The walk reports files through apply and directories through check, and the directories
		// are recorded with a trailing slash. containsAll allows any order and the temporary
		// root's own entry.
		assertTrue(files.walkTree(walk, dir.toFile()));
		assertTrue(visited.containsAll(List.of("a.properties", "b.properties", "deep/", "er/", "c.txt")));
	}
}
