/*
 * Validates each descriptor in DESCRIPTORS with no sources and with sources but no parameters,
 * then builds images from an ImageFunction, an AreaOpImage and a ScaleOpImage and compares their
 * samples with values computed here. The two op images read a 6 x 4 source laid out in 3 x 2
 * tiles, so neighbourhoods and source lookups cross tile edges and, for the area sum, the image
 * border.
 */
package javax.media.jai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import org.junit.jupiter.api.Test;

/** The operation descriptors, checked and created through the core's stand-in. */
class OperationsTest {

	static final OperationDescriptorImpl[] DESCRIPTORS = { new javax.media.jai.c.cc(), new javax.media.jai.c.cd(), new javax.media.jai.c.ce(),
			new javax.media.jai.c.tb(), new javax.media.jai.c.tc(), new javax.media.jai.c.td(), new javax.media.jai.operator.jc(),
			new javax.media.jai.operator.jd(), new javax.media.jai.operator.je(), new javax.media.jai.operator.yd(),
			new javax.media.jai.operator.z(), new javax.media.jai.operator.zb() };

	@Test
	void eachDescriptorRefusesMissingSourcesAndTakesItsDefaults() {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (OperationDescriptorImpl descriptor : DESCRIPTORS) {
			String name = descriptor.getClass().getName();
			// cc checks its arguments only in its own mode, whose name is blank
			String mode = descriptor instanceof javax.media.jai.c.cc ? "" : descriptor.isRenderedSupported() ? "rendered" : "renderable";
			// cc's block has its stream and format, so only the source is missing
			ParameterBlock noSource = descriptor instanceof javax.media.jai.c.cc
					? new ParameterBlock().add(new java.io.ByteArrayOutputStream()).add("png") : new ParameterBlock();
			// Only descriptors that declare sources can fail for lacking one, and for those a
			// block without sources must be rejected.
			if (descriptor.getNumSources() > 0)
				assertFalse(descriptor.validateArguments(mode, noSource, new StringBuffer()), name);
			// One copy of the 4 x 4 image per declared source and no parameters, so whether
			// validation passes depends only on the defaults.
			ParameterBlock args = new ParameterBlock();
			for (int i = 0; i < descriptor.getNumSources(); i++)
				args.addSource(image);
			StringBuffer msg = new StringBuffer();
			boolean defaultsSuffice = descriptor.validateArguments(mode.isEmpty() ? "rendered" : mode, args, msg);
			// the kernel, the function and the threshold arrays have no default
			assertEquals(!(descriptor instanceof javax.media.jai.c.tb || descriptor instanceof javax.media.jai.c.tc
					|| descriptor instanceof javax.media.jai.operator.je), defaultsSuffice, name + " " + msg);
		}
		ParameterBlock median = new ParameterBlock().addSource(image).add(javax.media.jai.c.cd.o).add(0);
		StringBuffer msg = new StringBuffer();
		assertFalse(new javax.media.jai.c.cd().validateArguments("rendered", median, msg)); // a border of 0 is too small
		assertTrue(msg.toString().contains("range"));
		// je checks its parameters' class
		ParameterBlock notArrays = new ParameterBlock().addSource(image).add("a").add("b").add("c");
		assertFalse(new javax.media.jai.operator.je().validateArguments("rendered", notArrays, new StringBuffer()));
		assertTrue(new javax.media.jai.operator.je().validateArguments("rendered",
				new ParameterBlock().addSource(image).add(new double[] { 1 }).add(new double[] { 2 }).add(new double[] { 3 }), new StringBuffer()));
	}

	/**
	 * An ImageFunction whose single real element at position (x, y) is x + 10 * y.
	 */
	static class Ramp implements ImageFunction {
		public boolean isComplex() {
			return false;
		}

		public int getNumElements() {
			return 1;
		}

		public void getElements(float startX, float startY, float deltaX, float deltaY, int countX, int countY, int element,
				float[] real, float[] imag) {
			// Results go row by row into real at j * countX + i; imag is left untouched since
			// isComplex returns false.
			for (int j = 0; j < countY; j++)
				for (int i = 0; i < countX; i++)
					real[j * countX + i] = (startX + i * deltaX) + 10 * (startY + j * deltaY);
		}
	}

	@Test
	void createsAnImageFunctionThroughItsDescriptor() {
		RenderedImage image = javax.media.jai.c.tc.a(new Ramp(), 4, 3, 2f, 1f, 0.5f, 0f, null);
		assertEquals(4, image.getWidth());
		assertEquals(3, image.getHeight());
		// The expected 2 * 2 + 0.5 + 10 = 14.5 means pixel (2, 1) is evaluated at x = 2 * 2 + 0.5
		// = 4.5 and y = 1.
		assertEquals(2 * 2 + 0.5f + 10, image.getData().getSampleFloat(2, 1, 0));
		// placed by a layout whose origin's x and y differ
		RenderedImage placed = javax.media.jai.c.tc.a(new Ramp(), 4, 3, 2f, 1f, 0.5f, 0f,
				new java.awt.RenderingHints(JAI.KEY_IMAGE_LAYOUT, new ImageLayout().setMinX(3).setMinY(7)));
		assertEquals(3, placed.getMinX());
		assertEquals(7, placed.getMinY());
		// Pixel (5, 8) of the placed image gives 5 * 2 + 0.5 + 10 * 8 = 90.5, using 5 and 8 as
		// they are and not relative to the origin (3, 7).
		assertEquals(5 * 2 + 0.5f + 10 * 8, placed.getData().getSampleFloat(5, 8, 0)); // at the pixel's own coordinates
	}

	static BufferedImage grey(int width, int height) {
		// Samples are 10 * y + x, at most 35; a 3 x 3 sum reaches 315, more than a byte sample
		// holds.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.getRaster().setSample(x, y, 0, 10 * y + x);
		return image;
	}

	@Test
	void opImagesReadTheirSourcesAcrossTilesAndEdges() {
		BufferedImage source = grey(6, 4);
		ImageLayout tiles = new ImageLayout().setTileWidth(3).setTileHeight(2);
		// the sum of each 3x3 neighbourhood, the source's edge pixels copied outwards
		AreaOpImage sum = new AreaOpImage(source, tiles, null, false, BorderExtender.createInstance(BorderExtender.BORDER_COPY), 1, 1, 1, 1) {
			// Reads one pixel beyond rect on each side, which the 1, 1, 1, 1 padding and the
			// copying border extender supply even at the image edge.
			protected void computeRect(java.awt.image.Raster[] sources, java.awt.image.WritableRaster dest, java.awt.Rectangle rect) {
				for (int y = rect.y; y < rect.y + rect.height; y++)
					for (int x = rect.x; x < rect.x + rect.width; x++) {
						int total = 0;
						for (int dy = -1; dy <= 1; dy++)
							for (int dx = -1; dx <= 1; dx++)
								total += sources[0].getSample(x + dx, y + dy, 0);
						dest.setSample(x, y, 0, total);
					}
			}
		};
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 6; x++) {
				int total = 0;
				// Clamping y to 0..3 and x to 0..5 copies edge pixels outwards: at (0, 0) the rows
				// 0, 0, 1 and columns 0, 0, 1 sum to 3 * 10 + 3 = 33.
				for (int dy = -1; dy <= 1; dy++)
					for (int dx = -1; dx <= 1; dx++)
						total += 10 * Math.max(0, Math.min(3, y + dy)) + Math.max(0, Math.min(5, x + dx));
				assertEquals(total, sum.getData().getSample(x, y, 0), x + "," + y);
			}
		// twice the size, each destination pixel from the source pixel its centre maps back to
		ScaleOpImage twice = new ScaleOpImage(source, tiles, null, false, null, null, 2f, 2f, 0f, 0f) {
			protected void computeRect(java.awt.image.Raster[] sources, java.awt.image.WritableRaster dest, java.awt.Rectangle rect) {
				// A destination pixel's centre x + 0.5 maps back to (x + 0.5) / 2; x = 3 gives
				// 1.75, floor 1, so 12 columns read the 6 source columns twice each.
				for (int y = rect.y; y < rect.y + rect.height; y++)
					for (int x = rect.x; x < rect.x + rect.width; x++)
						dest.setSample(x, y, 0, sources[0].getSample((int) Math.floor((x + 0.5) / 2), (int) Math.floor((y + 0.5) / 2), 0));
			}
		};
		assertEquals(12, twice.getWidth());
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 12; x++)
				assertEquals(10 * (y / 2) + x / 2, twice.getData().getSample(x, y, 0), x + "," + y);
	}
}
