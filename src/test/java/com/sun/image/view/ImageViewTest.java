/*
 * Drives the AWT ImageView inside a real Frame and checks what reaches the screen, so every test
 * needs a display. show builds and shows the frame on the event thread and waits for it to settle.
 * screen, showingBars and click read pixels, count visible scroll bars and press the mouse through
 * a Robot. Each change to the view runs through EventQueue.invokeAndWait, so it has happened on
 * the event thread before the next check. The shared frame is disposed after each test, and any
 * exception a thread throws during the test is collected and fails it in close.
 */
package com.sun.image.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;

import com.sun.image.codecs.CodecFiles;
import com.sun.image.dither.ProgressListener;
import com.sun.image.encoding.ImageFactories;
import com.sun.image.encoding.ImageProducerSource;
import com.sun.imaging.core.decoders.indexed.TiffImageDecoder;

/** The AWT viewer in a window (needs a display: xvfb-run). */
class ImageViewTest {

	/**
	 * A 300x200 pattern shared by the tests; it is larger than a 200x150 window in both
	 * directions, so the clipped layout has something to scroll.
	 */
	static final BufferedImage PICTURE = CodecFiles.pattern(300, 200, BufferedImage.TYPE_INT_RGB);

	/**
	 * The window of the current test; close disposes only the last one shown, so a test that calls
	 * show more than once disposes the earlier frames itself.
	 */
	Frame frame;

	ImageView show(ImageView view, int width, int height) throws Exception {
		// Builds the frame on the event thread; setBounds on a Frame sets its outer size, so the
		// view gets the width and height less the window borders.
		EventQueue.invokeAndWait(() -> {
			frame = new Frame();
			frame.add(view);
			frame.setBounds(0, 0, width, height);
			frame.setVisible(true);
		});
		// Without this wait, a later getLocationOnScreen or screen capture could run before the
		// window is on screen.
		new Robot().waitForIdle();
		return view;
	}

	/** What the event thread threw: a fault there fails the test. */
	final List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();

	@BeforeEach
	void watch() {
		// Exceptions no code catches, on any thread including the AWT event thread, are recorded
		// here instead of only being printed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
	}

	@AfterEach
	void close() throws Exception {
		try {
			if (frame != null)
				EventQueue.invokeAndWait(() -> frame.dispose());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		// Checked after the dispose and the reset, so exceptions thrown while the window closes
		// count too; an empty list passes.
		assertEquals(List.of(), thrown);
	}

	/** The colour on the screen at a point of the view, after it has had time to paint. */
	static int screen(ImageView view, int x, int y) throws Exception {
		Robot robot = new Robot();
		// The fixed pause gives repaints that AWT runs later time to reach the screen, since
		// waitForIdle alone only drains the event queue.
		robot.delay(500);
		robot.waitForIdle();
		Point origin = view.getLocationOnScreen();
		Color colour = robot.getPixelColor(origin.x + x, origin.y + y);
		// Alpha is masked off so the value compares with getRGB of a TYPE_INT_RGB picture masked
		// the same way, e.g. opaque 0xFFC00000 becomes 0xC00000.
		return colour.getRGB() & 0xFFFFFF;
	}

	/** How many scroll bars of the panel show. */
	static int showingBars(Container panel) {
		int bars = 0;
		// Only direct children that are Scrollbars and are showing count, so a bar the layout has
		// hidden adds nothing.
		for (Component part : panel.getComponents())
			if (part instanceof Scrollbar && part.isShowing())
				bars++;
		return bars;
	}

	/** Clicks a part of the window a number of times, then lets the window catch up. */
	static void click(Component part, int x, int y, int times) throws Exception {
		Robot robot = new Robot();
		Point origin = part.getLocationOnScreen();
		// The pointer moves once, so every press lands at the same point relative to the part's
		// top-left corner.
		robot.mouseMove(origin.x + x, origin.y + y);
		for (int i = 0; i < times; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			// A pause keeps the clicks apart in time; the final waitForIdle lets the scroll events
			// reach the view.
			robot.delay(100);
		}
		robot.waitForIdle();
	}

	/** Four quadrants of plain colours, so that each one can be found on the screen however a mode scales. */
	static final int[] QUADRANTS = { 0xC00000, 0x00A000, 0x0000B0, 0xE0E000 };

	@Test
	void eachLayoutModeShowsThePicture() throws Exception {
		BufferedImage quadrants = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		// Quadrant index: the right half adds 1 and the bottom half adds 2; e.g. pixel (200, 150)
		// gives 1 + 2 = 3, colour 0xE0E000.
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 300; x++)
				quadrants.setRGB(x, y, QUADRANTS[(x < 150 ? 0 : 1) + (y < 100 ? 0 : 2)]);
		// the scaled mode (ScrollableImageView) shows nothing: its layout constraints are blank (README)
		int[] modes = { ImageView.LAYOUT_SIMPLE, ImageView.LAYOUT_CENTER, ImageView.LAYOUT_STRETCH, ImageView.LAYOUT_FIT,
				ImageView.LAYOUT_CLIPPED, ImageView.LAYOUT_DEFAULT };
		// views[i] is the strategy class expected for modes[i], so the two arrays must keep the
		// same length and order.
		Class<?>[] views = { AreaAveragingView.class, ClippedImageView.class, SmoothImageView.class, ScrollingImageView.class,
				TiledImageView.class, ClippedLayout.class };
		// One view in a 400x300 frame is reused for all modes; each pass switches the mode, sets
		// the picture again and revalidates the frame on the event thread.
		ImageView view = show(new ImageView(), 400, 300);
		for (int i = 0; i < modes.length; i++) {
			int mode = modes[i];
			EventQueue.invokeAndWait(() -> {
				view.setLayoutMode(mode);
				view.setImage(quadrants);
				frame.validate();
			});
			assertEquals(views[i], view.getLayoutStrategy().getClass());
			Robot robot = new Robot();
			robot.delay(500);
			robot.waitForIdle();
			// Every fifth pixel of the view is sampled in both directions; each quadrant colour
			// must turn up at least once, which holds under any scaling that leaves a quadrant
			// covering some sampled pixel.
			BufferedImage shot = robot.createScreenCapture(new java.awt.Rectangle(view.getLocationOnScreen(), view.getSize()));
			java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
			for (int y = 0; y < shot.getHeight(); y += 5)
				for (int x = 0; x < shot.getWidth(); x += 5)
					seen.add(shot.getRGB(x, y) & 0xFFFFFF);
			for (int colour : QUADRANTS)
				assertTrue(seen.contains(colour), "mode " + mode + " lacks " + Integer.toHexString(colour));
		}
	}

	@Test
	void theClippedModeShowsAPictureSetAtAnyTimeWithScrollBars() throws Exception {
		// 301x200 is larger than the 200x150 frame in both directions, so both bars must show.
		BufferedImage picture = CodecFiles.pattern(301, 200, BufferedImage.TYPE_INT_RGB);
		// The same checks run with the picture set before the frame is shown and after it, so both
		// orders are covered.
		for (boolean beforeShown : new boolean[] { true, false }) {
			ImageView view = new ImageView(ImageView.LAYOUT_CLIPPED);
			if (beforeShown)
				view.setImage(picture);
			show(view, 200, 150);
			if (!beforeShown)
				EventQueue.invokeAndWait(() -> view.setImage(picture));
			// The strategy is itself the scrolled content component, and getComponent returns the
			// panel that holds it and the bars.
			Container panel = (Container) view.getLayoutStrategy().getComponent();
			Component content = (Component) view.getLayoutStrategy();
			// Called only for its wait, so layout and painting have settled before the bars are
			// counted.
			screen(view, 0, 0);
			assertEquals(2, showingBars(panel), "scroll bars, set before shown: " + beforeShown);
			// The content's location is its scroll offset; subtracting it maps a view point to a
			// picture pixel, e.g. at offset (0, 0) view point (20, 20) is picture pixel (20, 20).
			Point at = content.getLocation();
			for (int[] p : new int[][] { { 20, 20 }, { 170, 120 } })
				assertEquals(picture.getRGB(p[0] - at.x, p[1] - at.y) & 0xFFFFFF, screen(view, p[0], p[1]), "set before shown: " + beforeShown);
			if (!beforeShown) {
				// clicks on the bars' tracks scroll; a picture set then, and one 5 pixels wide, show whole from the corner
				for (Component part : panel.getComponents())
					if (part instanceof Scrollbar) {
						boolean vertical = ((Scrollbar) part).getOrientation() == Scrollbar.VERTICAL;
						// Clicks 25 pixels in from the far end of each bar's track, the right end
						// of the horizontal bar and the bottom of the vertical one, so the content
						// moves left and up.
						click(part, vertical ? part.getWidth() / 2 : part.getWidth() - 25, vertical ? part.getHeight() - 25 : part.getHeight() / 2, 1);
					}
				screen(view, 0, 0);
				assertTrue(content.getLocation().x < 0 && content.getLocation().y < 0);
				// the corner centres; a resize keeps the bars' values, clamped to the new range; the arrows then scroll with no band
				Scrollbar horizontal = ((ScrollPanel) panel).getHorizontalBar(), vertical = ((ScrollPanel) panel).getVerticalBar();
				for (Component part : panel.getComponents())
					if (part instanceof java.awt.Button)
						click(part, 5, 5, 1);
				assertEquals(new Point(-59, -33), content.getLocation());
				EventQueue.invokeAndWait(() -> {
					// The frame is 80 pixels wider and keeps its height, so only the horizontal
					// scroll range shrinks.
					frame.setSize(280, 150);
					frame.validate();
				});
				screen(view, 0, 0);
				// The offset (-59, -33) matches bar values 59 and 33; in the wider view the
				// horizontal value is clamped to 38, while the vertical 33 is kept.
				assertEquals(List.of(38, 33), List.of(horizontal.getValue(), vertical.getValue()));
				// Three clicks near the left end of the horizontal bar and three near the bottom
				// of the vertical bar move 38 to 8 and 33 to 63, ten pixels per click, so the
				// offset becomes (-8, -63).
				click(horizontal, 5, horizontal.getHeight() / 2, 3);
				click(vertical, vertical.getWidth() / 2, vertical.getHeight() - 5, 3);
				screen(view, 0, 0);
				assertEquals(new Point(-8, -63), content.getLocation());
				// The capture stops at the bars' left and top edges, so only the viewport is
				// compared, pixel by pixel, with the picture shifted by (8, 63).
				BufferedImage shot = new Robot().createScreenCapture(new java.awt.Rectangle(view.getLocationOnScreen(),
						new java.awt.Dimension(vertical.getX(), horizontal.getY())));
				for (int y = 0; y < shot.getHeight(); y++)
					for (int x = 0; x < shot.getWidth(); x++)
						assertEquals(picture.getRGB(x + 8, y + 63) & 0xFFFFFF, shot.getRGB(x, y) & 0xFFFFFF, "at " + x + "," + y);
				// Pictures smaller than the viewport replace the large one and must start at the
				// view's corner, so view x equals picture x; x steps by width / 3, giving 0, 40,
				// 80 for width 120 and 0 to 4 for width 5.
				for (BufferedImage small : new BufferedImage[] { CodecFiles.pattern(120, 90, BufferedImage.TYPE_INT_RGB),
						CodecFiles.pattern(5, 90, BufferedImage.TYPE_INT_RGB) }) {
					EventQueue.invokeAndWait(() -> view.setImage(small));
					for (int x = 0; x < small.getWidth(); x += small.getWidth() / 3)
						assertEquals(small.getRGB(x, 80) & 0xFFFFFF, screen(view, x, 80), "width " + small.getWidth() + ", x " + x);
				}
			}
			// Disposes this pass's frame before the next show replaces the field.
			EventQueue.invokeAndWait(() -> frame.dispose());
		}
		// a picture a little wider and a little less high than the view: under the horizontal bar it no longer fits in height
		ImageView near = new ImageView(ImageView.LAYOUT_CLIPPED);
		near.setImage(CodecFiles.pattern(210, 140, BufferedImage.TYPE_INT_RGB));
		show(near, 200, 150);
		EventQueue.invokeAndWait(() -> {
			// One pixel more height makes the frame lay out a view that is already shown; both
			// bars must still show afterwards.
			frame.setSize(200, 151); // laid out again
			frame.validate();
		});
		new Robot().waitForIdle();
		assertEquals(2, showingBars((Container) near.getLayoutStrategy().getComponent()));
	}

	@Test
	void showsTheImageAndScrollsIt() throws Exception {
		ImageView view = show(new ImageView(PICTURE), 200, 150);
		// The cast holds only because a default ImageView lays out with ClippedLayout; its
		// horizontal bar is then read directly.
		ClippedLayout layout = (ClippedLayout) view.getLayoutStrategy();
		EventQueue.invokeAndWait(() -> layout.relayout());
		assertTrue(layout.horizontal.isEnabled());
		int insideX = 20, insideY = 20;
		assertEquals(PICTURE.getRGB(insideX, insideY) & 0xFFFFFF, screen(view, insideX, insideY));
		EventQueue.invokeAndWait(() -> {
			// Scrollbar.setValue sends no AdjustmentEvent, so the listener is called directly;
			// passing null works only while the listener does not read its event.
			layout.horizontal.setValue(50);
			layout.adjustmentValueChanged(null);
		});
		// After scrolling 50 pixels right, view point (20, 20) shows picture pixel (70, 20).
		assertEquals(PICTURE.getRGB(insideX + 50, insideY) & 0xFFFFFF, screen(view, insideX, insideY));
	}

	@Test
	void stepsThroughTheImagesOfAFile() throws Exception {
		// A local subclass lets the test open a source through setProducer and createProducer.
		class Reader extends ImageView {
			void open(ImageProducerSource source) {
				setProducer(createProducer(source));
			}
		}
		Reader view = (Reader) show(new Reader(), 200, 150);
		// The source decodes the CodecFiles.ico() bytes into images made by the shared factory;
		// once opened, the 16-wide image shows and the view reports that it is loading.
		EventQueue.invokeAndWait(() -> view.open(new ImageProducerSource(new TiffImageDecoder(),
				new ByteArrayInputStream(CodecFiles.ico()), ImageFactories.getFactory())));
		assertEquals(16, view.getImage().getWidth(null));
		assertTrue(view.isLoading());
		EventQueue.invokeAndWait(() -> view.showNext());
		assertEquals(32, view.getImage().getWidth(null));
		// isReady is true on the 32-wide image and false again after stepping back to the 16-wide
		// one.
		assertTrue(view.isReady());
		EventQueue.invokeAndWait(() -> view.showPrevious());
		assertEquals(16, view.getImage().getWidth(null));
		assertFalse(view.isReady());
		// at either end the view keeps its image
		EventQueue.invokeAndWait(() -> view.showPrevious());
		assertEquals(16, view.getImage().getWidth(null));
		// From the 16-wide image, the first step reaches the 32-wide one and the second tries to
		// go past it; loading has stopped by then.
		EventQueue.invokeAndWait(() -> {
			view.showNext();
			view.showNext();
		});
		assertFalse(view.isLoading());
		assertEquals(32, view.getImage().getWidth(null));
	}

	@Test
	void aPathMeetsTheEmptyRegistry(@TempDir Path dir) throws Exception {
		File png = dir.resolve("picture.png").toFile();
		// A real PNG written by ImageIO, so the failure cannot come from a missing file.
		ImageIO.write(PICTURE, "png", png);
		List<String> errors = new ArrayList<String>();
		ImageView view = new ImageView();
		// Only onStatus records anything; each status sent to the error listener counts as one
		// error.
		view.setErrorListener(new ProgressListener() {
			public void onStart() {
			}

			public void onStatus(String status) {
				errors.add(status);
			}

			public void onFinish() {
			}

			public void onProgress(int progress) {
			}

			public void onCancel() {
			}
		});
		view.loadPath(png.getPath());
		assertEquals(1, errors.size());
		// Exactly one error is reported, and its text names EncoderException and not FileNotFound,
		// so the file was found but was not decoded.
		assertTrue(errors.get(0).contains("EncoderException") && !errors.get(0).contains("FileNotFound"), errors.get(0));
	}
}
