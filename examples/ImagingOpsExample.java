/*
 * Runs four stages on small images and prints each result: argument checks on every listed
 * descriptor, an image function turned into a 64x64 image, grey 8x8 images passed through the
 * rendering factories, and a mediaLib image whose first band comes from that function's values.
 * Each descriptor is checked once with an empty block and once with its sources filled. The image
 * read back from its raster file is shown in a Swing frame. With a file argument the screen is
 * captured and the program exits; otherwise the frame keeps it running until it is closed.
 */
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.media.jai.ImageFunction;
import javax.media.jai.OperationDescriptorImpl;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.MediaLibImagePanel;
import com.sun.medialib.mlib.mediaLibImage;
import com.sun.medialib.mlib.mediaLibImageColormap;
import com.sun.medialib.mlib.mediaLibImageInterpTable;

/**
 * The imaging library's operation descriptors on the core's stand-in (javax/media/jai), and the
 * mediaLib wrapper's Java parts (com/sun/medialib): checks an argument block with each descriptor,
 * creates an image function's image through its descriptor, saves and loads a mediaLib image and
 * colormap as Sun raster files, builds an inverse colormap and an interpolation table, and shows the
 * image in its panel (needs a display; give a file name for a screenshot). Between the two, it renders
 * through the factories under com/sun/media/jai: the pure-Java ones, and the mediaLib-backed ones,
 * which make no image while the native library isn't loaded.
 */
public class ImagingOpsExample {

	/** A grey width x width image whose pixel (x, y) is base + x + y. */
	static BufferedImage grey(int width, int base) {
		BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < width; y++)
			for (int x = 0; x < width; x++)
				image.getRaster().setSample(x, y, 0, base + x + y);
		return image;
	}

	/**
	 * Prints width x height x bands and the first raster row, read from the raster's own origin
	 * because getData need not start at (0, 0).
	 */
	static void print(String what, RenderedImage image) {
		java.awt.image.Raster data = image.getData();
		System.out.println(what + ": " + image.getWidth() + "x" + image.getHeight() + "x" + data.getNumBands() + ", first row "
				+ java.util.Arrays.toString(data.getPixels(data.getMinX(), data.getMinY(), data.getWidth(), 1, (int[]) null)));
	}

	public static void main(String[] args) throws Exception {
		OperationDescriptorImpl[] descriptors = { new javax.media.jai.c.cc(), new javax.media.jai.c.cd(), new javax.media.jai.c.ce(),
				new javax.media.jai.c.tb(), new javax.media.jai.c.tc(), new javax.media.jai.c.td(), new javax.media.jai.operator.jc(),
				new javax.media.jai.operator.jd(), new javax.media.jai.operator.je(), new javax.media.jai.operator.yd(),
				new javax.media.jai.operator.z(), new javax.media.jai.operator.zb() };
		BufferedImage source = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (OperationDescriptorImpl descriptor : descriptors) {
			String mode = descriptor.isRenderedSupported() ? "rendered" : "renderable"; // yd is renderable only
			ParameterBlock empty = new ParameterBlock();
			StringBuffer refused = new StringBuffer();
			// The refusal text collects in refused; the empty block shows whether a descriptor
			// accepts having no sources at all.
			boolean emptyPasses = descriptor.validateArguments(mode, empty, refused);
			ParameterBlock withSources = new ParameterBlock();
			// The same 8x8 source is added as many times as the descriptor asks for, and no
			// parameters are added.
			for (int i = 0; i < descriptor.getNumSources(); i++)
				withSources.addSource(source);
			StringBuffer why = new StringBuffer();
			System.out.println(descriptor.getClass().getName() + ": " + descriptor.getNumSources() + " source(s), "
					+ descriptor.getNumParameters() + " parameter(s); without sources " + (emptyPasses ? "passes" : "refused (" + refused + ")")
					+ "; with sources and defaults " + (descriptor.validateArguments(mode, withSources, why) ? "passes" : "refused (" + why + ")"));
		}

		ImageFunction waves = new ImageFunction() {
			public boolean isComplex() {
				return false;
			}

			public int getNumElements() {
				return 1;
			}

			// Fills real row-major, sample (i, j) at j * countX + i, with sin(startX + i * deltaX)
			// * cos(startY + j * deltaY); imag is never written since the function reports it is
			// not complex.
			public void getElements(float startX, float startY, float deltaX, float deltaY, int countX, int countY, int element,
					float[] real, float[] imag) {
				for (int j = 0; j < countY; j++)
					for (int i = 0; i < countX; i++)
						real[j * countX + i] = (float) (Math.sin(startX + i * deltaX) * Math.cos(startY + j * deltaY));
			}
		};
		RenderedImage function = javax.media.jai.c.tc.a(waves, 64, 64, 0.1f, 0.1f, 0f, 0f, null);
		System.out.println("image function: " + function.getWidth() + "x" + function.getHeight() + ", value at (20,10) "
				+ function.getData().getSampleFloat(20, 10, 0));

		BufferedImage dark = grey(8, 0), light = grey(8, 100), half = grey(8, 0);
		// half becomes a horizontal ramp 255 * x / 7: columns 0, 3 and 7 get 0, 109 and 255.
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				half.getRaster().setSample(x, y, 0, 255 * x / 7);
		// dark is source 0 and light is source 1. Later uses clone the block before adding
		// parameters or swapping sources, because ParameterBlock.clone copies its source and
		// parameter vectors and pair must stay as it is for the sum, the merge and the mediaLib
		// factories.
		ParameterBlock pair = new ParameterBlock().addSource(dark).addSource(light);
		print("subsample average by 1/2", new com.sun.media.jai.d.xd().create(new ParameterBlock().addSource(light).add(0.5).add(0.5), null));
		print("composite, alpha a ramp", new com.sun.media.jai.scale.ComposeCRIF().create(((ParameterBlock) pair.clone()).add(half).add(null)
				.add(false).add(javax.media.jai.c.qb.o), null));
		for (Object op : new com.sun.media.jai.scale.CollectionOpFactory().create(
				new ParameterBlock().addSource(java.util.Arrays.asList(dark, light)).add(new double[] { 50 }), null))
			print("collection, 50 added", (RenderedImage) op);
		print("sum", new com.sun.media.jai.scale.CombineDescriptor().create(pair, null));
		// setSource replaces sources in the clone only, so here light is source 0 and dark source
		// 1, the reverse of pair.
		print("difference", new com.sun.media.jai.scale.DualSourceDescriptor().create(((ParameterBlock) pair.clone()).setSource(light, 0)
				.setSource(dark, 1), null));
		print("inverted", new com.sun.media.jai.scale.UnarySourceDescriptor().create(new ParameterBlock().addSource(light), null));
		print("bands merged", new com.sun.media.jai.scale.SourcePairCRIF().create(pair, null));

		System.out.println("mediaLib native library loaded: " + Image.isLoaded());
		java.awt.image.renderable.RenderedImageFactory[] mediaLibFactories = { new com.sun.media.jai.operators.LookupCRIF(),
				new com.sun.media.jai.operators.UnaryRenderedImageFactory(), new com.sun.media.jai.operators.DualSourceCRIF(),
				new com.sun.media.jai.operators.WarpRIF() };
		for (java.awt.image.renderable.RenderedImageFactory factory : mediaLibFactories)
			System.out.println(factory.getClass().getSimpleName() + " makes " + factory.create(pair, null));
		// Three interleaved bytes per pixel at (y * 64 + x) * 3: the function value v in [-1, 1]
		// maps to 127 + 127 * v, from 0 to 254, and 4 * x and 4 * y reach 252 at the last column
		// and row, all inside a byte.
		byte[] pixels = new byte[64 * 64 * 3];
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++) {
				float v = function.getData().getSampleFloat(x, y, 0);
				pixels[(y * 64 + x) * 3] = (byte) (127 + 127 * v);
				pixels[(y * 64 + x) * 3 + 1] = (byte) (4 * x);
				pixels[(y * 64 + x) * 3 + 2] = (byte) (4 * y);
			}
		mediaLibImage image = new mediaLibImage(1, 3, 64, 64, 64 * 3, 0, pixels);
		ByteArrayOutputStream raster = new ByteArrayOutputStream();
		// The raster bytes go once to a temporary file and once to a byte stream, so the URL and
		// the InputStream constructors read the same data.
		image.a(raster);
		File file = File.createTempFile("medialib", ".ras");
		Files.write(file.toPath(), raster.toByteArray());
		mediaLibImage loaded = new mediaLibImage(file.toURI().toURL());
		mediaLibImage streamed = new mediaLibImage(new ByteArrayInputStream(raster.toByteArray()));
		System.out.println("Sun raster: " + raster.size() + " bytes, read back " + loaded.d() + "x" + loaded.e() + " and "
				+ streamed.d() + "x" + streamed.e());
		mediaLibImageColormap colormap = new mediaLibImageColormap(0, 1, 1, 3, 2, 0, new byte[][] { { 0, (byte) 255 }, { 0, 0 }, { (byte) 255, 0 } });
		ByteArrayOutputStream indexed = new ByteArrayOutputStream();
		// The 2x2 index image holds only the values 0 and 1, and each of the three colormap arrays
		// has two entries.
		new mediaLibImage(1, 1, 2, 2, 2, 0, new byte[] { 0, 1, 1, 0 }).a(indexed, colormap);
		System.out.println("indexed image with its colormap: " + indexed.size() + " bytes");
		mediaLibImageColormap inverse = new mediaLibImageColormap(new int[] { 4, 4, 4 }, 0, 1, 1, 3, 64, 0, null);
		System.out.println("inverse colormap over a 4x4x4 grid: table " + (inverse.getLookupTable() != null));
		// The four weights form two pairs, 0.25 + 0.75 and 0.5 + 0.5, each summing to 1.
		mediaLibImageInterpTable table = new mediaLibImageInterpTable(5, 2, 2, 0, 0, 1, 1, 0, new double[] { 0.25, 0.75, 0.5, 0.5 }, null);
		System.out.println("interpolation table weights: " + java.util.Arrays.toString(table.getXWeights()));

		// invokeAndWait builds and shows the frame on the event thread and returns only
		// afterwards, so the screenshot wait below starts with the frame already visible.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("ImagingOpsExample");
			frame.add(new MediaLibImagePanel(loaded));
			frame.setSize(200, 200);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
		});
		// The frame is never moved from (0, 0), so after a second for painting a 220x220 capture
		// covers its 200x200 bounds; System.exit is needed because a visible frame keeps the
		// program alive.
		if (args.length > 0) {
			Thread.sleep(1000);
			ImageIO.write(new Robot().createScreenCapture(new Rectangle(0, 0, 220, 220)), "png", new File(args[0]));
			System.out.println("screenshot: " + args[0]);
			System.exit(0);
		}
	}
}
