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
import org.junit.jupiter.api.io.TempDir;

class TextIoTest {

	static final String TEXT = "caf\u00e9 \u20ac \\ \u4e2d";

	@Test
	void writesUnicodeEscapesAndReadsThemBack() throws Exception {
		ByteArrayOutputStream ascii = new ByteArrayOutputStream();
		CharEscapeWriter writer = new CharEscapeWriter(ascii, "US-ASCII");
		writer.writeLine(TEXT);
		writer.flush();
		String written = ascii.toString("US-ASCII");
		assertTrue(written.startsWith("caf\\u00E9 \\u20AC \\ \\u4E2D"), written);
		assertEquals(TEXT, new EscapedCharReader(new ByteArrayInputStream(ascii.toByteArray()), "US-ASCII").readLine());
		// the UTF-8 writer keeps what it can encode; the reader joins a character split across two reads
		ByteArrayOutputStream utf8 = new ByteArrayOutputStream();
		CharEscapeWriter plain = new CharEscapeWriter(utf8, "UTF-8");
		plain.writeLine(TEXT);
		plain.flush();
		assertTrue(utf8.toString("UTF-8").startsWith("caf\u00e9"));
		assertEquals(TEXT, new EscapedCharReader(new ByteArrayInputStream(utf8.toByteArray()), "UTF-8", 4).readLine());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ByteEscapeWriter byteWriter = new ByteEscapeWriter(bytes);
		byteWriter.writeLine(TEXT);
		byteWriter.flush();
		assertEquals(TEXT, new ByteStreamLineReader(new ByteArrayInputStream(bytes.toByteArray())).readLine());
		assertEquals("\u20ac", StringEscapes.unescapeUnicode("\\u20ac"));
		assertArrayEquals("\\u20AC".getBytes(), StringEscapes.unicodeEscapeBytes('\u20ac'));
	}

	@Test
	void streamHelpersLookAheadBufferAndSplitLines(@TempDir Path dir) throws Exception {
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

		List<Integer> flushes = new ArrayList<Integer>();
		ByteArrayOutputStream sink = new ByteArrayOutputStream() {
			public void flush() {
				flushes.add(size());
			}
		};
		OutputStream buffered = new BufferingOutputStream(sink, 4);
		buffered.write("abcdefgh".getBytes());
		assertEquals(List.of(4), flushes); // a full buffer is drained
		buffered.flush();
		OutputStream deferred = new BufferingOutputStream(sink, 4, true);
		deferred.write("ijk".getBytes());
		deferred.write('l');
		assertEquals(2, flushes.size()); // a deferred stream leaves flushing to its caller
		deferred.flush();
		assertEquals("abcdefghijkl", sink.toString());

		ByteArrayStream array = new ByteArrayStream("xyz".getBytes());
		assertArrayEquals("xyz".getBytes(), ByteArrayStream.readFully(array));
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
		files.copyFileWithHeader(a, b, "#x\n");
		assertFalse(files.sameContent(a, b));
		assertEquals("value", files.loadProperties(b).getProperty("key"));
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
		assertTrue(files.walkTree(walk, dir.toFile()));
		assertTrue(visited.containsAll(List.of("a.properties", "b.properties", "deep/", "er/", "c.txt")));
	}
}
