/*
 * Runs the same 10000-byte pattern through three buffering streams and checks that every byte
 * arrives in order. A shared input stream hands its bytes to a registered view through a callback
 * while its owner reads. A ring buffer pushes written bytes to a gate, and pipe buffers pull bytes
 * from a listener as they are read.
 */
package app.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

class StreamsTest {

	/**
	 * Each byte is i * 7 cut to 8 bits, so the pattern repeats every 256 bytes; i = 37 gives 259,
	 * stored as 3.
	 */
	static final byte[] DATA = new byte[10000];
	static {
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = (byte) (i * 7);
	}

	@Test
	void sharesPushesAndPullsStreams() throws Exception {
		WindowedInputStream shared = new WindowedInputStream(new ByteArrayInputStream(DATA));
		InputStream view = shared.openDefaultView();
		ByteArrayOutputStream viewed = new ByteArrayOutputStream();
		int[] counted = new int[1];
		((Tracker) view).setCounters(counted, true);
		shared.registerStream(pending -> {
			// At least one byte is asked for, because a read of length 0 returns 0 and so could
			// never report the end with -1.
			byte[] chunk = new byte[Math.max(1, pending)];
			int n = view.read(chunk, 0, chunk.length);
			if (n > 0)
				viewed.write(chunk, 0, n);
			return n < 0 ? FlushCheck.FLAG_SET : FlushCheck.FLAG_CLEAR;
		}, view);
		assertThrows(IOException.class, () -> view.read(new byte[1], 0, 1)); // only its FlushCheck may read it
		assertArrayEquals(DATA, shared.readAllBytes()); // its last read asks for 0 bytes at the end of the array
		// Hands any bytes still held for the view to the callback before viewed is compared.
		shared.drain();
		assertArrayEquals(DATA, viewed.toByteArray());
		assertEquals(DATA.length, counted[0]);

		RingBuffer ring = new RingBuffer();
		InputStream ringInput = ring.getInputStream();
		ByteArrayOutputStream pushed = new ByteArrayOutputStream();
		ring.setGate(pending -> {
			byte[] chunk = new byte[pending];
			int n = ringInput.read(chunk, 0, pending);
			if (n > 0)
				pushed.write(chunk, 0, n);
			return n < 0 ? 1 : 0;
		});
		ring.write(DATA, 0, DATA.length);
		ring.close();
		assertArrayEquals(DATA, pushed.toByteArray());

		PipeBuffer pipe = new PipeBuffer();
		OutputStream pipeOutput = pipe.getOutputStream();
		int[] next = { 0 };
		// Writes up to 700 bytes per call: 14 calls of 700 reach 9800, then the 15th writes the
		// last 200 and returns 1.
		pipe.setListener(wanted -> {
			int n = Math.min(700, DATA.length - next[0]);
			pipeOutput.write(DATA, next[0], n);
			next[0] += n;
			return next[0] >= DATA.length ? 1 : 0;
		});
		assertArrayEquals(DATA, pipe.readAllBytes());
		assertThrows(IOException.class, () -> pipeOutput.write(1)); // closed once the listener is done

		PipeBuffer above = new PipeBuffer(4096, 1024, 3000, 750);
		OutputStream aboveOutput = above.getOutputStream();
		int[] smallest = { Integer.MAX_VALUE };
		int[] written = { 0 };
		// Each call writes 500 bytes, so 20 calls reach 10000; smallest keeps the least spare
		// count the pipe passed in.
		above.setListener(spare -> {
			smallest[0] = Math.min(smallest[0], spare);
			aboveOutput.write(DATA, written[0], 500);
			written[0] += 500;
			return written[0] >= DATA.length ? 1 : 0;
		});
		assertArrayEquals(DATA, above.readAllBytes());
		assertTrue(smallest[0] > 3000, "asked with " + smallest[0] + " spare"); // only above its threshold

		new RingBuffer().close(); // never read: nothing to pass on
		PipeBuffer unwritten = new PipeBuffer(); // its output stream never asked for: nothing to read
		// A pipe whose output stream was never taken reports nothing available, and read returns
		// -1 at once.
		assertEquals(0, unwritten.available());
		assertEquals(-1, unwritten.read());
	}
}
