package com.sun.medialib.mlib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.KernelJAI;

import org.junit.jupiter.api.Test;

import com.sun.media.jai.operators.*;

/** The mediaLib-backed factories: the library's availability decides whether they make an image. */
class NativeFactoriesTest {

	@Test
	void factoriesMakeNoImageWithoutTheLibraryAndOneWithIt() {
		assertFalse(Image.isLoaded());
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_3BYTE_BGR);
		RenderedImageFactory[] all = { new BandOpFactory(), new BandSelectRIF(), new BinaryOpFactory(), new BinaryRenderedImageFactory(),
				new ClampConvertFactory(), new ColorMatrixRIF(), new ConvertRenderedImageFactory(), new ConvolveCRIF(), new DualSourceCRIF(),
				new LookupCRIF(), new NegateConstantCRIF(), new PiecewiseRIF(), new RoiCheckRIF(), new UnaryRenderedImageFactory(),
				new WarpGridCRIF(), new WarpPolynomialCRIF(), new WarpRIF() };
		for (RenderedImageFactory factory : all)
			assertNull(factory.create(new ParameterBlock().addSource(image).addSource(image), null), factory.getClass().getName());

		Image.setLoaded(true); // as if the native library had loaded; no native call is made below
		try {
			RenderedImage or = new LookupCRIF().create(new ParameterBlock().addSource(image).add(new int[] { 1 }), null);
			assertEquals(4, or.getWidth());
			RenderedImage selected = new PiecewiseRIF().create(new ParameterBlock().addSource(image).add(new int[] { 0, 2 }), null);
			assertEquals(2, selected.getSampleModel().getNumBands());
			assertNull(new PiecewiseRIF().create(new ParameterBlock().addSource(image).add(new int[] { 2, 0 }), null)); // not ascending
			assertEquals(4, new DualSourceCRIF().create(new ParameterBlock().addSource(image).addSource(image), null).getHeight());
			// the caller's own sources are checked: a one-bit image can't go to the library
			BufferedImage bits = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_BINARY);
			assertNull(new ConvertRenderedImageFactory().create(new ParameterBlock().addSource(bits), null));
			assertNull(new WarpGridCRIF().create(new ParameterBlock().addSource(bits), null));
			assertEquals(4, new ConvertRenderedImageFactory().create(new ParameterBlock().addSource(image), null).getWidth());
			// kernels of three taps, though they start as the 3x3 pair does: the general gradient, less the row kernel's border
			KernelJAI row = new KernelJAI(3, 1, 1, 0, new float[] { -1, -2, -1 }, new float[] { 1 });
			KernelJAI column = new KernelJAI(1, 3, 0, 1, new float[] { 1 }, new float[] { -1, 0, 1 });
			assertEquals(2, new ConvolveCRIF().create(new ParameterBlock().addSource(image).add(row).add(column), null).getWidth());
			// computing a tile needs the native library itself
			assertThrows(UnsatisfiedLinkError.class, () -> or.getData());
		} finally {
			Image.setLoaded(false);
		}
	}
}
