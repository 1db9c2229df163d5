/*
 * Checks four things about loading and the stream encoders. With the format registry empty, each
 * lookup by path, URL, stream type or MIME type ends in EncoderException. The stream encoders
 * still hand their readers an image when encoding fails. A second pipeline start waits for the
 * first. With the static verbose flag set, writing is refused as unlicensed. failingAsync builds
 * the AsyncEncoder whose step lets the two asynchronous tests control when the failure happens.
 */
package com.sun.image.encoding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.image.indexed.ImageTileSource;

/** The format registry lists no factories (its class names are hidden strings that stay blank); the stream encoders. */
class ImageLoaderTest {

	@TempDir
	Path dir;

	@Test
	void findsNoFactoryByPathUrlStreamOrType() throws Exception {
		File png = dir.resolve("a.png").toFile();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// The message prefix tells a failed registry lookup apart from other EncoderExceptions.
		EncoderException byPath = assertThrows(EncoderException.class, () -> ImageLoader.fromPath(png.getPath(), 0));
		assertTrue(byPath.getMessage().startsWith("no decoder factory"));
		assertThrows(EncoderException.class, () -> ImageLoader.fromUrl(png.toURI().toURL(), 0));
		assertThrows(EncoderException.class, () -> ImageLoader.fromStream(new ByteArrayInputStream(new byte[20]), "image/png", 0));
		// A file that doesn't exist also ends in EncoderException rather than in a plain
		// IOException.
		assertThrows(EncoderException.class, () -> ImageLoader.fromPath(dir.resolve("missing.png").toString(), 0));
		EncoderException byType = assertThrows(EncoderException.class,
				() -> ImageLoader.writeImage("image/png", new BufferedImage(4, 4, 1), new ByteArrayOutputStream()));
		assertTrue(byType.getMessage().startsWith("no encoder factory"));
		// what can't be read is an image that reports an error
		PixelGrabber grabber = new PixelGrabber(ImageLoader.loadFile(png.getPath(), 0), 0, 0, 4, 4, new int[16], 0, 4);
		assertEquals(false, grabber.grabPixels(5000));
		assertTrue((grabber.getStatus() & java.awt.image.ImageObserver.ERROR) != 0);
	}

	/** An encoder that fails once the step has run. */
	private static AsyncEncoder failingAsync(Runnable step) {
		// hasMore stays true and createEncodedImage always throws after the step, so encoding
		// never succeeds; the step sets how long the failure is held off.
		return new AsyncEncoder() {
			public void writeHeader() {
			}

			public void writeTrailer() {
			}

			public boolean hasMore() {
				return true;
			}

			public ImageTileSource createEncodedImage(ImageFactory factory, InputStream in) throws EncoderException {
				step.run();
				throw new EncoderException("broken");
			}
		};
	}

	@Test
	void anEncoderThatFailsLeavesAnEmptyImageToItsReaders() {
		StreamingEncoder streaming = new StreamingEncoder() {
			public void writeHeader() {
			}

			public ImageTileSource createEncodedImage(ImageFactory factory, InputStream in) throws IOException {
				throw new IOException("broken");
			}
		};
		AsyncEncoder async = failingAsync(() -> {
		});
		// The streaming encoder fails with IOException and the async one with EncoderException; on
		// an empty stream, parseStream still returns a CachedImageSource for each.
		for (AbstractStreamDecoder encoder : new AbstractStreamDecoder[] { streaming, async }) {
			CachedImageSource image = encoder.parseStream(new DefaultImageFactory(), new ByteArrayInputStream(new byte[0]));
			// the reader is not left waiting for a source that never comes
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertTrue(image.getImageData().isReady()));
		}
	}

	@Test
	void aSecondPipelineWaitsUntilTheFirstEncodingEnds() throws Exception {
		// The first encoding's step waits on this latch, keeping that encoding running until the
		// finally block counts down.
		CountDownLatch go = new CountDownLatch(1);
		AsyncEncoder async = failingAsync(() -> {
			try {
				go.await();
			} catch (InterruptedException e) {
			}
		});
		// This call has to return while the step is still blocked, or the test would never reach
		// countDown.
		async.startPipeline();
		// The second start runs on the common pool; 300 ms later it must still be waiting.
		CompletableFuture<SignalGate> second = CompletableFuture.supplyAsync(async::startPipeline);
		try {
			Thread.sleep(300);
			assertFalse(second.isDone());
		} finally {
			go.countDown();
		}
		// Once the latch opens and the first encoding fails, the second start must finish within 5
		// seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> second.get());
	}

	@Test
	void anUnlicensedCopyWritesNothing() {
		// verbose is static and shared by all tests, so finally resets it whatever the assertion
		// does.
		ImageLoader.verbose = true;
		try {
			EncoderException refused = assertThrows(EncoderException.class,
					() -> ImageLoader.writeImage("image/png", new BufferedImage(4, 4, 1), new ByteArrayOutputStream()));
			assertTrue(refused.getMessage().contains("not licensed"));
		} finally {
			ImageLoader.verbose = false;
		}
	}
}
