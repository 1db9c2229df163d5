/*
 * Renders the imaging library's factories and op images on small grey images and compares every
 * sample read back by samples. Each test builds its own sources with grey, so each expected number
 * can be traced from base + x + width * y.
 */
package com.sun.media.jai.scale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.Arrays;
import java.util.Iterator;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.junit.jupiter.api.Test;

/** The imaging library's pure-Java factories and op images, rendered on images made here. */
class ScaleOpsTest {

	/** A grey image whose pixel (x, y) is base + x + width * y. */
	static BufferedImage grey(int width, int height, int base) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		// The raster holds bytes, so base + x + width * y must stay below 256 for the formula to
		// hold; every image here stays under it.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.getRaster().setSample(x, y, 0, base + x + width * y);
		return image;
	}

	static int[] samples(RenderedImage image) {
		Raster data = image.getData();
		// getPixels with a null array allocates one holding each pixel's bands in turn, row by
		// row, over the whole image.
		return data.getPixels(data.getMinX(), data.getMinY(), data.getWidth(), data.getHeight(), (int[]) null);
	}

	@Test
	void subsampleAverageAveragesBlocks() {
		RenderedImage image = new com.sun.media.jai.d.xd().create(new ParameterBlock().addSource(grey(4, 4, 0)).add(0.5).add(0.5), null);
		assertEquals(2, image.getWidth());
		// blocks {0,1,4,5}, {2,3,6,7}, {8,9,12,13}, {10,11,14,15}
		assertArrayEquals(new int[] { 3, 5, 11, 13 }, samples(image));
		BufferedImage source = grey(2, 2, 0);
		assertEquals(source, new com.sun.media.jai.d.xd().create(new ParameterBlock().addSource(source).add(1.0).add(1.0), null));
	}

	@Test
	void compositesWithAlpha() {
		// white holds 250 and 251, black 0 and 1; the alpha image weighs the first pixel fully and
		// the second by 51 / 255 = 0.2.
		BufferedImage white = grey(2, 1, 250), black = grey(2, 1, 0);
		BufferedImage alpha = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_GRAY);
		alpha.getRaster().setSample(0, 0, 0, 255);
		alpha.getRaster().setSample(1, 0, 0, 51); // 0.2
		ParameterBlock args = new ParameterBlock().addSource(white).addSource(black).add(alpha).add(null).add(false);
		RenderedImage over = new ComposeCRIF().create(args.add(javax.media.jai.c.qb.o), null);
		assertArrayEquals(new int[] { 250, 51 }, samples(over)); // 0.2 * 251 + 0.8 * 1
		RenderedImage withAlpha = new ComposeCRIF().create(((ParameterBlock) args.clone()).set(javax.media.jai.c.qb.p, 3), null);
		assertArrayEquals(new int[] { 255, 250, 255, 51 }, samples(withAlpha)); // alpha band first, then the colour
		// premultiplied: s1 + s2 (1 - a1)
		RenderedImage premultiplied = new ComposeCRIF().create(((ParameterBlock) args.clone()).set(true, 2).set(javax.media.jai.c.qb.o, 3), null);
		// With the premultiplied flag set: 250 + 0 * (1 - 1) = 250 and 251 + 1 * 0.8 = 251.8,
		// rounded to 252.
		assertArrayEquals(new int[] { 250, 252 }, samples(premultiplied));
	}

	@Test
	void addsConstantsToEachImageOfACollection() {
		BufferedImage a = grey(2, 1, 0), b = grey(2, 1, 100);
		double[] ten = { 10 };
		ParameterBlock args = new ParameterBlock().addSource(Arrays.asList(a, b)).add(ten);
		CollectionOpFactory factory = new CollectionOpFactory();
		javax.media.jai.CollectionImage images = factory.create(args, null);
		Iterator it = images.iterator();
		// Ten is added to a's samples 0 and 1 and to b's 100 and 101.
		assertArrayEquals(new int[] { 10, 11 }, samples((RenderedImage) it.next()));
		assertArrayEquals(new int[] { 110, 111 }, samples((RenderedImage) it.next()));
		// a new source collection with the same constants keeps the operation on the image both have
		ParameterBlock changed = new ParameterBlock().addSource(Arrays.asList(b, grey(2, 1, 200))).add(ten);
		// update gets the old arguments, the new ones and the old collection; with two sources
		// again it returns two images, one of which is found in the old collection.
		javax.media.jai.CollectionImage updated = factory.update(args, null, changed, null, images, null);
		assertEquals(2, updated.size());
		assertEquals(1, updated.stream().filter(op -> images.contains(op)).count());
		// A one-image source collection where two were given makes update return null.
		assertEquals(null, factory.update(args, null, new ParameterBlock().addSource(Arrays.asList(grey(1, 1, 0))).add(ten), null,
				images, null));
	}

	@Test
	void oneAndTwoSourceOperations() {
		BufferedImage a = grey(2, 1, 200), b = grey(3, 1, 100);
		ParameterBlock two = new ParameterBlock().addSource(a).addSource(b);
		// a is 2 wide and b 3, so results are 2 wide; sums 300 and 302 clamp to 255, differences
		// are 100 and 100, and 255 - 200 = 55 and 255 - 201 = 54.
		assertArrayEquals(new int[] { 255, 255 }, samples(new CombineDescriptor().create(two, null))); // clamped sums
		assertArrayEquals(new int[] { 100, 100 }, samples(new DualSourceDescriptor().create(two, null)));
		assertArrayEquals(new int[] { 55, 54 }, samples(new UnarySourceDescriptor().create(new ParameterBlock().addSource(a), null)));
		RenderedImage merged = new SourcePairCRIF().create(two, null);
		assertEquals(2, merged.getSampleModel().getNumBands());
		// Each pixel holds a's sample, then b's: (200, 100), (201, 101).
		assertArrayEquals(new int[] { 200, 100, 201, 101 }, samples(merged));
		// an image layout hint places the result
		RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, new ImageLayout().setMinX(5));
		assertEquals(5, new CombineDescriptor().create(two, hints).getMinX());
	}

	@Test
	void periodicShiftWrapsThroughTranslatedCopies() {
		BufferedImage image = grey(4, 2, 0);
		EdgeBlendImage shifted = new EdgeBlendImage(image, null, null, 1, 0);
		// Shifting 4 x 2 samples by one column wraps each row: 0 1 2 3 becomes 1 2 3 0 and 4 5 6 7
		// becomes 5 6 7 4.
		assertArrayEquals(new int[] { 1, 2, 3, 0, 5, 6, 7, 4 }, samples(shifted));
		CroppedImage cropped = new CroppedImage(image, 1, 0, 2, 2);
		assertEquals(1, cropped.getMinX());
		// Raster doesn't override equals, so the cropped image must return the source's own tile
		// object.
		assertEquals(image.getTile(0, 0), cropped.getTile(0, 0));
	}
}
