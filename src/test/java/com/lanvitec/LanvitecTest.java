/*
 * Exercises the lanvitec UI helpers through their entry points: loading images from files, URLs,
 * locators, variants and streams, and making disabled copies; event multicasters that pass one
 * event to each registered listener; image serialisation, tiled painting, text fitting and colour
 * cycling; and delayed callbacks, nested timers and message lookup. Two helpers support the image
 * checks. One builds a 4x3 picture with a single red pixel. The other reads a pixel back from any
 * Image. Each image check compares that one known red pixel, or the 4 and 3 sides, against what
 * the code under test produced.
 */
package com.lanvitec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.FocusAdapter;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.app.support.FileLocator;
import com.borland.dx.dataset.Variant;

class LanvitecTest {

	/**
	 * Every pixel is black except red at (1,1). Checks on that pixel prove the real pixel data
	 * came through, and checks on widths of 4 and heights of 3 prove the size did.
	 */
	static BufferedImage picture() {
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0xff0000);
		return image;
	}

	/**
	 * Draws any Image, buffered or toolkit-made, into a fresh RGB buffer so that getRGB can read
	 * it. The mask drops the alpha byte, which getRGB reports as 0xff for opaque pixels, so
	 * results compare directly with plain values such as 0xff0000.
	 */
	static int rgb(Image image, int x, int y) {
		BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		return copy.getRGB(x, y) & 0xffffff;
	}

	@Test
	void loadsImagesFromFilesStreamsAndVariants(@TempDir Path dir) throws Exception {
		Component component = new Canvas();
		Path file = dir.resolve("p.png");
		ImageIO.write(picture(), "png", file.toFile());
		Image loaded = ImageLoader.loadImageCached(file.toString(), component, true);
		assertEquals(0xff0000, rgb(loaded, 1, 1));
		assertEquals(4, ImageLoader.loadImageFromUrlCached(file.toUri().toURL(), component, true).getWidth(null));
		// The first path entry names a directory that is never created. p.png lies only under the
		// parent joined with the temp directory's name, so a height of 3 shows that the lookup got
		// past the first entry.
		FileLocator locator = new FileLocator(dir.resolve("none") + java.io.File.pathSeparator + dir.getParent(), dir.getFileName().toString());
		assertEquals(3, ImageLoader.loadImageFromLocatorCached(locator, "p.png", component, true).getHeight(null));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture(), "png", png);
		Variant variant = new Variant();
		variant.setInputStream(new ByteArrayInputStream(png.toByteArray()));
		Image fromVariant = ImageLoader.loadImageFromObjectCached(variant, component, true);
		assertEquals(4, fromVariant.getWidth(null));
		assertNull(ImageLoader.loadImageFromObject(new Variant(), component)); // a null variant has no image
		assertEquals(4, ImageLoader.loadImageFromObjectCached(new ByteArrayInputStream(png.toByteArray()), null, true).getWidth(null)); // no component
		byte[] bytes = png.toByteArray();
		InputStream arriving = new BufferedInputStream(new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 20),
				new ByteArrayInputStream(bytes, 20, bytes.length - 20))); // available() counts the first part only
		// The mark limit is the whole file length, so a reset from any point in the data returns
		// to the first byte.
		arriving.mark(bytes.length);
		assertEquals(0xff0000, rgb(ImageLoader.loadImageFromObjectCached(arriving, null, true), 1, 1));
		// waitForImage must return true before the pixels are read. The disabled copy must not
		// keep the pure red at (1,1).
		Image disabled = ImageLoader.getDisabledImage(component, loaded);
		assertTrue(ImageLoader.waitForImage(component, disabled));
		assertTrue(rgb(disabled, 1, 1) != 0xff0000);
	}

	@Test
	void multicastersForwardToEachListenerUntilRemoved() {
		List<String> heard = new ArrayList<String>();
		Component source = new Canvas();
		ActionMulticaster actions = new ActionMulticaster();
		actions.addListener(e -> heard.add("a1"));
		java.awt.event.ActionListener second = e -> heard.add("a2");
		actions.addListener(second);
		actions.actionPerformed(new ActionEvent(source, 0, "x"));
		// Only the first listener remains after removal, so the second event adds only a1, and the
		// full order is a1, a2, a1.
		actions.removeListener(second);
		actions.actionPerformed(new ActionEvent(source, 0, "x"));
		assertEquals(List.of("a1", "a2", "a1"), heard);

		heard.clear();
		AdjustmentMulticaster adjustments = new AdjustmentMulticaster();
		adjustments.addListener(e -> heard.add("adjust"));
		adjustments.adjustmentValueChanged(new AdjustmentEvent(new Scrollbar(), 0, 0, 1));
		FocusMulticaster focus = new FocusMulticaster();
		focus.addListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				heard.add("focus");
			}
		});
		focus.focusGained(new FocusEvent(source, FocusEvent.FOCUS_GAINED));
		ItemListenerList items = new ItemListenerList();
		items.addItemListener(e -> heard.add("item"));
		items.itemStateChanged(new ItemEvent(new java.awt.Checkbox(), ItemEvent.ITEM_STATE_CHANGED, "x", ItemEvent.SELECTED));
		KeyDispatcher keys = new KeyDispatcher();
		KeyAdapter key = new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				heard.add("key " + e.getKeyChar());
			}
		};
		keys.addListener(key);
		keys.addListener(key); // once only
		keys.keyTyped(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'q'));
		// After removal the 'r' event reaches no listener, so "key r" never appears. Because the
		// duplicate add counts once, "key q" appears exactly once in the expected list.
		keys.removeListener(key);
		keys.keyTyped(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'r'));
		MouseMulticaster mouse = new MouseMulticaster();
		mouse.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				heard.add("click");
			}
		});
		mouse.mouseClicked(new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		MouseMotionMulticaster motion = new MouseMotionMulticaster();
		motion.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				heard.add("move");
			}
		});
		motion.mouseMoved(new MouseEvent(source, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false));
		PropertyChangeMulticaster properties = new PropertyChangeMulticaster();
		properties.addPropertyChangeListener(e -> heard.add("property " + e.getNewValue()));
		properties.propertyChange(new PropertyChangeEvent(source, "p", 1, 2));
		assertEquals(List.of("adjust", "focus", "item", "key q", "click", "move", "property 2"), heard);
	}

	@Test
	void serialisesTilesFitsTextAndCyclesColours() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The pixels survive a round trip through Java serialisation, which the red pixel at (1,1)
		// confirms after reading back.
		new ObjectOutputStream(bytes).writeObject(ImageSerializer.fromImage(picture()));
		ImageSerializer back = (ImageSerializer) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(0xff0000, rgb(back.getImage(), 1, 1));

		// The 2x2 tile is white only at its top-left, and tiling repeats it every 2 pixels. So
		// (4,6), with both coordinates even, is white, while (5,6), with an odd x, stays black.
		BufferedImage tile = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		tile.setRGB(0, 0, 0xffffff);
		BufferedImage target = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics unclipped = target.getGraphics();
		TiledPainter.drawTiled(tile, unclipped, 0, 0, 10, 10);
		assertNull(unclipped.getClip()); // left as it was
		assertEquals(0xffffff, target.getRGB(4, 6) & 0xffffff);
		assertEquals(0, target.getRGB(5, 6) & 0xffffff);

		Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
		int width = new Canvas().getFontMetrics(font).charWidth('m');
		// Each 'm' is w pixels wide in a monospaced font, so x = 2.5w falls in the third
		// character. For example, with w = 7, x = 17 lands in the span 14 to 20, which is index 2.
		assertEquals(2, TextFitter.fitTextIndex(2 * width + width / 2, "mmmmm", new Point(), font)); // the middle of the third

		ColorCycler cycler = new ColorCycler(Color.red, 0, 50);
		// The first result is discarded. Only the second call is pinned, to (255, 50, 0).
		cycler.nextColor();
		assertEquals(new Color(255, 50, 0), cycler.nextColor());
		BorderPainter.drawFrame(target.getGraphics(), 0, 0, 10, 10); // its art's names are blank: draws nothing
		// (0,0) still holds the white left by the tiling, showing that the frame call changed
		// nothing.
		assertEquals(0xffffff, target.getRGB(0, 0) & 0xffffff);
	}

	@Test
	void runsCallbacksLaterTimesSectionsAndLooksUpMessages() throws Exception {
		CountDownLatch once = new CountDownLatch(1);
		CountDownLatch repeated = new CountDownLatch(3);
		long start = System.currentTimeMillis();
		// The test treats the arguments as callback, id, delay in milliseconds and repeat flag.
		// The one-shot task must not fire before 100 ms have passed. The repeating 20 ms task must
		// fire at least three times within five seconds.
		TaskDispatcher.post(id -> once.countDown(), 7, 100, false);
		TaskDispatcher.post(id -> repeated.countDown(), 8, 20, true);
		assertTrue(once.await(5, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start >= 100);
		assertTrue(repeated.await(5, TimeUnit.SECONDS));
		CountDownLatch now = new CountDownLatch(1);
		TaskDispatcher.postNow(id -> now.countDown(), 9);
		assertTrue(now.await(5, TimeUnit.SECONDS));

		// enabled is a static flag shared by every caller. The finally block turns it off again so
		// that other tests run without timing.
		TimingLog.enabled = true;
		try {
			TimingLog.startTimer("outer");
			TimingLog.startTimer("inner"); // nested: the blank indent must not break the report
			assertTrue(TimingLog.stopTimer() >= 0);
			assertTrue(TimingLog.stopTimer() >= 0);
		} finally {
			TimingLog.enabled = false;
		}
		assertNull(MessageBundle.lookupString("MESSAGE_TEXT")); // the bundle's class name is blank
	}
}
