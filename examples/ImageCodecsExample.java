/*
 * Writes a 64 by 48 gradient through four codec objects, each cast to ImageCodec and asked for its
 * encoder, printing each file's size. It then reads two files back through decoders wrapped in
 * ImageProducerSource: the BMP just written and a PNG written by ImageIO. report compares every
 * pixel with the original.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import com.sun.image.bmp.encoder.BmpEncoderSpi;
import com.sun.image.codec.formats.bmp.BmpDecoder;
import com.sun.image.encoding.Decoder;
import com.sun.image.encoding.ImageCodec;
import com.sun.image.encoding.ImageFactories;
import com.sun.image.encoding.ImageInput;
import com.sun.image.encoding.ImageProducerSource;
import com.sun.image.encoding.codec.sunraster.GifWriterProvider;
import com.sun.image.encoding.codecs.chunk.ChunkCodecInfo;
import com.sun.image.indexed.ImageSource;
import com.sun.image.raw.RawFormat;
import com.sun.image.tiff.TiffFormat;

/**
 * The codecs under com/sun/image through their own factories (the format registry lists none): writes a
 * picture as BMP, Sun raster, PSD and the raw format, reads the BMP back, and reads a PNG that ImageIO wrote.
 */
public class ImageCodecsExample {

	public static void main(String[] args) throws Exception {
		// The folder is placed under the first argument, or under java.io.tmpdir when there is
		// none, and mkdirs creates it if it is absent.
		File folder = new File(args.length > 0 ? args[0] : System.getProperty("java.io.tmpdir"), "codecs-example");
		folder.mkdirs();
		BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				picture.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 128);

		Object[][] encoders = { { new BmpEncoderSpi(), "picture.bmp" }, { new GifWriterProvider(), "picture.ras" },
				{ new TiffFormat(), "picture.psd" }, { new RawFormat(), "picture.raw" } };
		for (Object[] encoder : encoders) {
			File file = new File(folder, (String) encoder[1]);
			try (OutputStream out = new FileOutputStream(file)) {
				((ImageCodec) encoder[0]).getEncoder().encode(new ImageInput(picture), out);
			}
			System.out.println("wrote " + file + " (" + file.length() + " bytes)");
		}

		report("BMP read back", read(new BmpDecoder(), new File(folder, "picture.bmp")), picture);
		File png = new File(folder, "picture.png");
		ImageIO.write(picture, "png", png);
		report("PNG", read(new ChunkCodecInfo().createDecoder(), png), picture);
	}

	static ImageSource read(Decoder decoder, File file) throws Exception {
		// Combines the decoder, a stream over the file and the factory from ImageFactories, and
		// returns the first image from readNext.
		return new ImageProducerSource(decoder, new FileInputStream(file), ImageFactories.getFactory()).readNext();
	}

	static void report(String name, ImageSource image, BufferedImage expected) throws Exception {
		// Walks the expected image's own width and height, comparing only the low 24 bits. For
		// example, 0xFF102030 and 0x00102030 count as equal, since alpha is masked off.
		int differences = 0;
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xFFFFFF) != (expected.getRGB(x, y) & 0xFFFFFF))
					differences++;
		System.out.println(name + ": " + image.getWidth() + "x" + image.getHeight() + ", " + differences + " pixels differ");
	}
}
