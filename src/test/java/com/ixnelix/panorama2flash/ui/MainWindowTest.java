/*
 * Starts the program through MainWindow.main and drives the visible MainWindow it finds, shared by
 * every test through a static field. Swing state is read and changed only inside onEdt, which runs
 * a call on the event thread and waits for it; background work is awaited with waitFor, which
 * polls a condition there every 50 ms for up to a minute. Because the window is shared, the
 * conversion test first resets both overlay choices, and the overlay test ends by choosing none
 * and clearing them.
 */
package com.ixnelix.panorama2flash.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnelix.panorama2flash.Images;
import com.ixnelix.panorama2flash.model.AppPaths;
import com.ixnelix.panorama2flash.model.ExportTask;
import com.ixnelix.panorama2flash.tiling.TileWorker;

/** Drives the window that the program's start opens (needs a display: xvfb-run). */
class MainWindowTest {

	static MainWindow window;

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		// The frame list is polled rather than read once, so the window may appear after main
		// returns.
		MainWindow.main(new String[0]);
		waitFor(() -> {
			for (Frame frame : Frame.getFrames())
				if (frame instanceof MainWindow && frame.isVisible())
					window = (MainWindow) frame;
			return window != null;
		});
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 60000 ms from now; each false result sleeps 50 ms before the next check,
		// and passing the deadline fails the test with "timed out".
		long end = System.currentTimeMillis() + 60000;
		while (!onEdt(condition)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		// A Runnable can't throw checked exceptions, so the call's exception is stored and
		// rethrown on the test thread; errors such as failed assertions are not caught and reach
		// invokeAndWait, which wraps them in an InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return (T) result[0];
	}

	/**
	 * Picked for lambdas that yield no value, such as setSelectedIndex calls, since those can't be
	 * Callables.
	 */
	static void onEdt(Runnable run) throws Exception {
		EventQueue.invokeAndWait(run);
	}

	@Test
	void opensWithItsPanelsAndNamesTheChosenTab() throws Exception {
		assertEquals(3, (int) onEdt(() -> window.tabs.getTabCount()));
		onEdt(() -> window.tabs.setSelectedIndex(1));
		assertEquals("Overlays", onEdt(() -> window.getTitle()));
		onEdt(() -> window.tabs.setSelectedIndex(0));
		assertEquals("Convert", onEdt(() -> window.getTitle()));
	}

	@Test
	void convertsTheChosenFilesAndShowsTheirProgress() throws Exception {
		ResultPanel panel = window.resultPanel;
		File out = dir.resolve("out").toFile();
		out.mkdir();
		File equirect = Images.write(Images.gradient(800, 400), dir.resolve("equi.png").toFile());
		File broken = dir.resolve("broken.png").toFile();
		// An empty file with a PNG name gives the second row, expected to end with UNKNOWN_ERROR.
		broken.createNewFile();
		onEdt(() -> {
			// Clears both overlay choices so images left by the overlay test are not painted into
			// these archives.
			PanoramaPanel.resetChoice(window.panoramaPanel, 0);
			PanoramaPanel.resetChoice(window.panoramaPanel, 1);
			panel.setInputFiles(new File[] { equirect, broken });
			panel.outputPanel.setDirectory(out);
			panel.startButton.doClick();
		});
		// Waits until the button is usable again and the last row, index 1, holds its ExportTask
		// in column 4.
		waitFor(() -> panel.startButton.isEnabled() && panel.rows.getValueAt(1, 4) != null);
		// The archive is named after the input without its extension: equi.png gives out/equi.
		assertTrue(new File(out, "equi").isFile());
		// the progress column ends with TileWorker's closing text, a blank hidden string
		assertEquals("", onEdt(() -> panel.rows.getValueAt(0, 3)));
		assertEquals(false, onEdt(() -> panel.rows.getValueAt(0, 0)));
		assertEquals(TileWorker.SUCCESS, onEdt(() -> ((ExportTask) panel.rows.getValueAt(0, 4)).getLevel()));
		assertEquals(TileWorker.UNKNOWN_ERROR, onEdt(() -> ((ExportTask) panel.rows.getValueAt(1, 4)).getLevel()));

		// details of the selected row, then reset
		onEdt(() -> {
			panel.table.setRowSelectionInterval(0, 0);
			panel.detailsButton.doClick();
		});
		assertTrue(onEdt(() -> panel.details.getText()).endsWith(new File(out, "equi").getPath()));
		assertTrue(onEdt(() -> panel.resetButton.isEnabled()));
		onEdt(() -> panel.resetButton.doClick());
		assertEquals(" ", onEdt(() -> panel.details.getText()));
		assertFalse(onEdt(() -> panel.resetButton.isEnabled()));

		// clearing the output folder
		onEdt(() -> panel.outputPanel.clearButton.doClick());
		assertEquals("", onEdt(() -> ClearableTextPanel.getTextField(panel.outputPanel).getText()));
		// Clearing the field also drops the saved output directory, so AppPaths reads null.
		assertNull(AppPaths.getDirectory(AppPaths.OUTPUT_DIRECTORY));
	}

	@Test
	void paintsTheChosenOverlaysIntoTheArchive() throws Exception {
		PanoramaPanel overlays = window.panoramaPanel;
		BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 40, 40);
		File logo = Images.write(red, dir.resolve("logo.png").toFile());
		BufferedImage blue = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		g = blue.getGraphics();
		g.setColor(java.awt.Color.BLUE);
		g.fillRect(0, 0, 20, 20);
		File mark = Images.write(blue, dir.resolve("mark.png").toFile());

		onEdt(() -> {
			// Adding an image selects it, stores its file in AppPaths and shows it in the preview;
			// the first choice's file is read by getPanoramaFile, the second's by getPreviewFile.
			overlays.addImage(overlays.firstChoice, logo);
			overlays.addImage(overlays.secondChoice, mark);
			// The zoom spinner's value is read back by getPanoramaMaxSize and the opacity
			// spinner's by getPreviewMaxSize, as the asserts below check.
			overlays.zoomSpinner.setValue(50);
			overlays.opacitySpinner.setValue(100);
		});
		assertEquals(logo, AppPaths.getPanoramaFile());
		assertEquals(mark, AppPaths.getPreviewFile());
		assertEquals(50, AppPaths.getPanoramaMaxSize());
		assertEquals(100, AppPaths.getPreviewMaxSize());
		assertEquals("40 x 40", onEdt(() -> {
			assertSame(PanoramaPanel.getFirstImage(overlays), overlays.firstPreview.getImage());
			return PanoramaPanel.getFirstImageInfo(overlays);
		}));

		ResultPanel panel = window.resultPanel;
		File out = dir.resolve("out").toFile();
		out.mkdir();
		// A black 1536 x 256 strip is six 256-pixel faces, so the archive has six tiles and only
		// the overlays give colour.
		File strip = Images.write(new BufferedImage(1536, 256, BufferedImage.TYPE_INT_RGB), dir.resolve("strip.png").toFile());
		onEdt(() -> {
			panel.setInputFiles(new File[] { strip });
			panel.outputPanel.setDirectory(out);
			panel.startButton.doClick();
		});
		waitFor(() -> panel.startButton.isEnabled() && panel.rows.getValueAt(0, 4) != null);
		File archive = new File(out, "strip");
		// the first image on the floor (face 6, centre), the second in the bottom left corner of face 1
		int floor = Images.tile(archive, 6, 5).getRGB(256, 256);
		assertTrue(((floor >> 16) & 0xFF) > 200 && (floor & 0xFF) < 60, Integer.toHexString(floor));
		int corner = Images.tile(archive, 6, 0).getRGB(10, 500);
		assertTrue((corner & 0xFF) > 200 && ((corner >> 16) & 0xFF) < 60, Integer.toHexString(corner));

		// none, then clear all
		onEdt(() -> overlays.firstChoice.setSelectedItem(PanoramaPanel.getNoneItem(overlays)));
		// Choosing the none item drops the first image from AppPaths and from the preview.
		assertNull(AppPaths.getPanoramaFile());
		assertNull(onEdt(() -> overlays.firstPreview.getImage()));
		onEdt(() -> overlays.clearButton.doClick());
		assertNull(AppPaths.getPreviewFile());
		// Clear all gives 30 for both sizes whatever the spinners held before, here 50 and 100.
		assertEquals(30, AppPaths.getPanoramaMaxSize());
		assertEquals(30, AppPaths.getPreviewMaxSize());
		assertSame(PanoramaPanel.getNoneItem(overlays), onEdt(() -> overlays.secondChoice.getSelectedItem()));
	}

	@Test
	void registeringShowsTheDialogAndStaysUnregistered() throws Exception {
		RegisterPanel panel = window.registerPanel;
		// invokeLater, not invokeAndWait, so the test thread stays free to find and close the
		// dialog that the click shows.
		EventQueue.invokeLater(() -> panel.registerButton.doClick());
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			for (Window shown : Window.getWindows())
				if (shown instanceof JDialog && shown.isVisible())
					dialog[0] = (JDialog) shown;
			return dialog[0] != null;
		});
		// Closing the dialog without registering leaves the panel in its unregistered state,
		// checked below once it is hidden.
		onEdt(() -> dialog[0].dispose());
		waitFor(() -> !dialog[0].isVisible());
		onEdt(() -> {
			assertTrue(panel.registerButton.isEnabled());
			assertFalse(panel.registeredLabel.isEnabled());
			assertTrue(panel.unregisteredLabel.isEnabled());
		});
		// the website's address is a blank hidden string: the link opens nothing and the window stays
		onEdt(() -> panel.websiteButton.doClick());
		assertTrue(onEdt(() -> window.isVisible()));
	}
}
