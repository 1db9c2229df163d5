/*
 * Runs TileWorker over real image files in a temporary folder and checks both the archives it
 * writes and what it reports. The worker helper sets the shared static AppPaths to the input files
 * and an out folder, then builds the worker with a callback that records each (value, row, column)
 * report in cells. last gives the newest value for one cell. Each test starts the worker and waits
 * up to 60 s for it before checking results.
 */
package com.ixnelix.panorama2flash.tiling;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnelix.panorama2flash.Images;
import com.ixnelix.panorama2flash.model.AppPaths;
import com.ixnelix.panorama2flash.model.ExportTask;

class TileWorkerTest {

	@TempDir
	Path dir;

	/**
	 * A Vector, because the worker thread appends to it while the test thread reads it after join.
	 */
	private final List<Object[]> cells = new Vector<Object[]>();

	private TileWorker worker(File... inputs) {
		return worker((value, row, column) -> cells.add(new Object[] { value, row, column }), inputs);
	}

	private TileWorker worker(TileCallback callback, File... inputs) {
		File out = new File(dir.toFile(), "out");
		out.mkdir();
		// AppPaths is static, so each call resets the inputs and both image files so that no
		// earlier test's state leaks in.
		AppPaths.getFileGroups().setInputFiles(inputs);
		AppPaths.setPath(out, AppPaths.OUTPUT_DIRECTORY);
		AppPaths.setFirstImageFile(null);
		AppPaths.setSecondImageFile(null);
		return new TileWorker(callback);
	}

	/**
	 * Scans every report and keeps the last match, so the newest value wins; it gives null if the
	 * cell was never reported.
	 */
	private Object last(int row, int column) {
		Object value = null;
		for (Object[] cell : cells)
			if (cell[1].equals(row) && cell[2].equals(column))
				value = cell[0];
		return value;
	}

	@Test
	void convertsEachInputIntoAnArchiveAndReportsItsProgress() throws Exception {
		File equirect = Images.write(Images.gradient(800, 400), dir.resolve("equi.png").toFile());
		File strip = Images.write(Images.gradient(1536, 256), dir.resolve("strip.png").toFile());
		File vertical = Images.write(Images.gradient(256, 1536), dir.resolve("vertical.png").toFile());
		File broken = dir.resolve("broken.png").toFile();
		try (FileOutputStream bytes = new FileOutputStream(broken)) {
			bytes.write(new byte[] { 1, 2, 3 });
		}
		TileWorker worker = worker(equirect, strip, vertical, broken);
		worker.start();
		worker.join(60000);

		// All three layouts, panorama, horizontal strip and vertical strip, must give these same
		// first 12 ints in their archives.
		int[] cube = { 21, 6, 512, 512, 1, 1, 6, 6, 6, 6, 6, 6 };
		for (String name : new String[] { "equi", "strip", "vertical" })
			assertArrayEquals(cube, Images.readInts(new File(dir.toFile(), "out/" + name), 12), name);
		for (int row = 0; row < 3; row++) {
			assertEquals(TileWorker.SUCCESS, ((ExportTask) last(row, 4)).getLevel());
			// A copy, because the lambda below needs an effectively final value.
			Integer r = row;
			assertTrue(cells.stream().anyMatch(c -> c[1].equals(r) && c[2].equals(3) && c[0].equals(100)));
		}
		// the file that can't be read gets no archive and the unknown-error status
		assertFalse(new File(dir.toFile(), "out/broken").exists());
		assertEquals(TileWorker.UNKNOWN_ERROR, ((ExportTask) last(3, 4)).getLevel());
		// For the unreadable file, column 0 is expected to end as false.
		assertEquals(false, last(3, 0));
	}

	@Test
	void aFailureWithoutAMessageEndsOnlyItsOwnFile() throws Exception {
		File first = Images.write(Images.gradient(800, 400), dir.resolve("a.png").toFile());
		File second = Images.write(Images.gradient(800, 400), dir.resolve("b.png").toFile());
		TileWorker worker = worker((value, row, column) -> {
			// Throws an exception with no message on the first file's report of 10 in column 3, so
			// only that file should fail.
			if (value.equals(10) && row == 0 && column == 3) // the first file's conversion fails
				throw new IllegalStateException();
			cells.add(new Object[] { value, row, column });
		}, first, second);
		worker.start();
		worker.join(60000);
		assertEquals(TileWorker.UNKNOWN_ERROR, ((ExportTask) last(0, 4)).getLevel());
		assertEquals(TileWorker.SUCCESS, ((ExportTask) last(1, 4)).getLevel());
		// The second file still gets its archive, which shows the batch went on after the failure.
		assertTrue(new File(dir.toFile(), "out/b").isFile());
	}

	@Test
	void aCancelledBatchWritesNothingMore() throws Exception {
		File first = Images.write(Images.gradient(800, 400), dir.resolve("a.png").toFile());
		File second = Images.write(Images.gradient(800, 400), dir.resolve("b.png").toFile());
		TileWorker worker = worker(first, second);
		// The worker is interrupted and its tile set cancelled before it starts.
		worker.interrupt();
		worker.getTileSet().cancel();
		worker.start();
		worker.join(60000);
		assertFalse(new File(dir.toFile(), "out/a").exists());
		assertFalse(new File(dir.toFile(), "out/b").exists());
		// Column 2 of the second file is expected to end as an empty string.
		assertEquals("", last(1, 2));
	}
}
