/*
 * Fills a 1000x1500 RGB picture with a pattern and reads it back four ways: as an in-memory source
 * built from the picture's producer, and as a source over a producer for part of that source. It
 * also decodes the picture through a temp-file factory into the configured directory, and hands a
 * PNG path to the loader, whose EncoderException is printed rather than thrown.
 */
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.encoding.ImageTempConfig;
import com.sun.image.encoding.TempFileImageFactory;
import com.sun.image.indexed.ImageDecoder;
import com.sun.image.indexed.ImageSource;

/** The imaging library's core: producers into library images, in memory and paged to disk; the loader. */
public class ImagingCoreExample {

	public static void main(String[] args) throws Exception {
		BufferedImage picture = new BufferedImage(1000, 1500, BufferedImage.TYPE_INT_RGB);
		// Pixel (x, y) is (x << 12) ^ (y << 2); for (10, 20) that is 0xA000 ^ 0x50 = 0xA050.
		for (int y = 0; y < 1500; y++)
			for (int x = 0; x < 1000; x++)
				picture.setRGB(x, y, (x << 12) ^ (y << 2));

		ImageSource inMemory = ImageLoader.createSource(picture.getSource());
		System.out.printf("in memory: %s %dx%d, pixel (10,20) = %08x%n", inMemory.getClass().getSimpleName(),
				inMemory.getWidth(), inMemory.getHeight(), inMemory.getRGB(10, 20));

		ImageSource crop = ImageLoader.createSource(inMemory.createProducer(100, 50, 20, 10));
		System.out.printf("crop: %dx%d, pixel (0,0) = %08x%n", crop.getWidth(), crop.getHeight(), crop.getRGB(0, 0));

		File pages = new File(System.getProperty("java.io.tmpdir"), "imaging-pages");
		pages.mkdirs();
		ImageTempConfig.setTempDirectory(pages);
		ImageSource paged = ImageDecoder.decodeImage(picture.getSource(), new TempFileImageFactory());
		System.out.printf("paged: %s, pixel (999,1499) = %08x%n", paged.getClass().getSimpleName(), paged.getRGB(999, 1499));
		Toolkit.getDefaultToolkit().createImage(paged.getProducer()).flush();
		int[] region = new int[20 * 5];
		// With scan 20, the pixel at (10 + i, 10 + j) lands at region[j * 20 + i], so region[99]
		// is pixel (29, 14), the value printed as expected.
		paged.getIntTile(10, 10, 20, 5, region, 0, 20);
		System.out.printf("paged region (10,10) 20x5: last pixel = %08x, expected %08x%n", region[99], picture.getRGB(29, 14));

		try {
			File png = new File(pages, "picture.png");
			javax.imageio.ImageIO.write(picture, "png", png);
			ImageLoader.fromPath(args.length > 0 ? args[0] : png.getPath(), 0);
		} catch (EncoderException e) {
			System.out.println("loader: " + e.getMessage());
		}
	}
}
