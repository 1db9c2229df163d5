package com.sun.image.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.image.codecs.CodecFiles;
import com.sun.image.dither.ProgressListener;
import com.sun.image.encoding.ImageFactories;
import com.sun.image.encoding.ImageProducerSource;
import com.sun.imaging.core.decoders.indexed.TiffImageDecoder;

/** The AWT viewer in a window (needs a display: xvfb-run). */
class ImageViewTest {

	static final BufferedImage PICTURE = CodecFiles.pattern(300, 200, BufferedImage.TYPE_INT_RGB);

	Frame frame;

	ImageView show(ImageView view, int width, int height) throws Exception {
		EventQueue.invokeAndWait(() -> {
			frame = new Frame();
			frame.add(view);
			frame.setBounds(0, 0, width, height);
			frame.setVisible(true);
		});
		new Robot().waitForIdle();
		return view;
	}

	@AfterEach
	void close() throws Exception {
		if (frame != null)
			EventQueue.invokeAndWait(() -> frame.dispose());
	}

	/** The colour on the screen at a point of the view, after it has had time to paint. */
	static int screen(ImageView view, int x, int y) throws Exception {
		Robot robot = new Robot();
		robot.delay(500);
		robot.waitForIdle();
		Point origin = view.getLocationOnScreen();
		Color colour = robot.getPixelColor(origin.x + x, origin.y + y);
		return colour.getRGB() & 0xFFFFFF;
	}

	@Test
	void eachLayoutModeHasItsView() throws Exception {
		int[] modes = { ImageView.LAYOUT_SIMPLE, ImageView.LAYOUT_CENTER, ImageView.LAYOUT_STRETCH, ImageView.LAYOUT_FIT,
				ImageView.LAYOUT_SCALED, ImageView.LAYOUT_CLIPPED, ImageView.LAYOUT_DEFAULT };
		Class<?>[] views = { AreaAveragingView.class, ClippedImageView.class, SmoothImageView.class, ScrollingImageView.class,
				ScrollableImageView.class, TiledImageView.class, ClippedLayout.class };
		ImageView view = show(new ImageView(), 400, 300);
		for (int i = 0; i < modes.length; i++) {
			int mode = modes[i];
			EventQueue.invokeAndWait(() -> {
				view.setLayoutMode(mode);
				view.setImage(PICTURE);
				frame.validate();
			});
			assertEquals(views[i], view.getLayoutStrategy().getClass());
		}
	}

	@Test
	void showsTheImageAndScrollsIt() throws Exception {
		ImageView view = show(new ImageView(PICTURE), 200, 150);
		ClippedLayout layout = (ClippedLayout) view.getLayoutStrategy();
		EventQueue.invokeAndWait(() -> layout.relayout());
		assertTrue(layout.horizontal.isEnabled());
		int insideX = 20, insideY = 20;
		assertEquals(PICTURE.getRGB(insideX, insideY) & 0xFFFFFF, screen(view, insideX, insideY));
		EventQueue.invokeAndWait(() -> {
			layout.horizontal.setValue(50);
			layout.adjustmentValueChanged(null);
		});
		assertEquals(PICTURE.getRGB(insideX + 50, insideY) & 0xFFFFFF, screen(view, insideX, insideY));
	}

	@Test
	void stepsThroughTheImagesOfAFile() throws Exception {
		class Reader extends ImageView {
			void open(ImageProducerSource source) {
				setProducer(createProducer(source));
			}
		}
		Reader view = (Reader) show(new Reader(), 200, 150);
		EventQueue.invokeAndWait(() -> view.open(new ImageProducerSource(new TiffImageDecoder(),
				new ByteArrayInputStream(CodecFiles.ico()), ImageFactories.getFactory())));
		assertEquals(16, view.getImage().getWidth(null));
		assertTrue(view.isLoading());
		EventQueue.invokeAndWait(() -> view.showNext());
		assertEquals(32, view.getImage().getWidth(null));
		assertTrue(view.isReady());
		EventQueue.invokeAndWait(() -> view.showPrevious());
		assertEquals(16, view.getImage().getWidth(null));
		assertFalse(view.isReady());
	}

	@Test
	void aPathMeetsTheEmptyRegistry() throws Exception {
		List<String> errors = new ArrayList<String>();
		ImageView view = new ImageView();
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
		view.loadPath("picture.png");
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).contains("EncoderException"));
	}
}
