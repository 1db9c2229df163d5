/*
 * Draws a 64x48 colour gradient and a 32x32 indexed copy, and passes each through five encoders
 * into files in one folder. It then decodes in-memory GIF and raster bytes with the library's
 * decoders and parses an inline XBM text. Both decoders are reached through read, which wraps one
 * with a byte stream and the default factory and takes the first image.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import com.sun.a.b.b.gif.GifImageDecoder;
import com.sun.a.b.c.text.HexArrayParser;
import com.sun.a.b.h.bmp.BmpEncoder;
import com.sun.bmp.BmpWriterSpi;
import com.sun.gif.codec.GifFormat;
import com.sun.gif.encoder.PngEncoderDescriptor;
import com.sun.image.encoding.ImageEncoder;
import com.sun.image.encoding.ImageFactories;
import com.sun.image.encoding.ImageInput;
import com.sun.image.encoding.ImageProducerSource;
import com.sun.image.encoding.codec.sunraster.GifWriterProvider;
import com.sun.image.indexed.ImageSource;
import com.sun.imaging.stream.formats.rasterfile.RasterDecoder;
import com.sun.jpeg.encode.ProtocolHandler;

/**
 * The codecs under com/sun/a, bmp, gif, imaging and jpeg: writes PNG, PCX, PICT, ICO and JPEG (ImageIO reads
 * the PNG and JPEG back), decodes a GIF and a Sun raster, parses an XBM text. The PCX writer records the
 * screen size, so it needs a display (xvfb-run where there is none).
 */
public class MiscCodecsExample {

	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : System.getProperty("java.io.tmpdir"), "misc-codecs-example");
		folder.mkdirs();
		BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				picture.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 128);
		BufferedImage indexed = new BufferedImage(32, 32, BufferedImage.TYPE_BYTE_INDEXED);
		// Only the top-left 32x32 of the picture lands in the indexed image, mapped to its
		// palette.
		indexed.getGraphics().drawImage(picture, 0, 0, null);

		// Each row holds an encoder, the image it gets and the output file name; the icon row
		// takes the indexed image, every other row the picture.
		Object[][] encoders = { { new PngEncoderDescriptor().getEncoder(), picture, "picture.png" },
				{ new GifFormat().getEncoder(), picture, "picture.pcx" }, { new BmpWriterSpi().getEncoder(), picture, "picture.pict" },
				{ new BmpEncoder(), indexed, "icon.ico" }, { new ProtocolHandler(85), picture, "picture.jpg" } };
		for (Object[] encoder : encoders) {
			File file = new File(folder, (String) encoder[2]);
			// The stream is closed before file.length() is read for the printout.
			try (FileOutputStream out = new FileOutputStream(file)) {
				((ImageEncoder) encoder[0]).encode(new ImageInput((BufferedImage) encoder[1]), out);
			}
			System.out.println("wrote " + file + " (" + file.length() + " bytes)");
		}
		for (String name : new String[] { "picture.png", "picture.jpg" }) {
			BufferedImage back = ImageIO.read(new File(folder, name));
			// JPEG is lossy, so its pixel can differ from the original; masking with 0xFFFFFF
			// drops alpha from both values.
			System.out.printf("ImageIO reads %s: %dx%d, pixel (10,10) %06x for %06x%n", name, back.getWidth(), back.getHeight(),
					back.getRGB(10, 10) & 0xFFFFFF, picture.getRGB(10, 10) & 0xFFFFFF);
		}

		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageIO.write(indexed, "gif", gif);
		ImageSource frame = read(new GifImageDecoder(), gif.toByteArray());
		System.out.printf("GIF: %dx%d, pixel (5,5) %06x%n", frame.getWidth(), frame.getHeight(), frame.getRGB(5, 5) & 0xFFFFFF);
		ByteArrayOutputStream raster = new ByteArrayOutputStream();
		// The bytes this provider's encoder writes are read back with the raster decoder.
		new GifWriterProvider().getEncoder().encode(new ImageInput(picture), raster);
		ImageSource sun = read(new RasterDecoder(), raster.toByteArray());
		System.out.printf("Sun raster: %dx%d, pixel (10,10) %06x%n", sun.getWidth(), sun.getHeight(), sun.getRGB(10, 10) & 0xFFFFFF);

		// The two #define lines give 8 by 2, and the array holds one byte for each 8-pixel row.
		HexArrayParser xbm = new HexArrayParser(new ByteArrayInputStream(
				"#define dot_width 8\n#define dot_height 2\nstatic char dot_bits[] = { 0x18, 0x3c };".getBytes()));
		System.out.println("XBM: " + xbm.tryParse() + ", " + xbm.getWidth() + "x" + xbm.getHeight());
	}

	static ImageSource read(com.sun.image.encoding.Decoder decoder, byte[] bytes) throws Exception {
		return new ImageProducerSource(decoder, new ByteArrayInputStream(bytes), ImageFactories.getFactory()).readNext();
	}
}
