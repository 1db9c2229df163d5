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
			if (descriptor.getNumSources() > 0) {
				StringBuffer msg = new StringBuffer();
				assertFalse(descriptor.validateArguments("rendered", new ParameterBlock(), msg) && !(descriptor instanceof javax.media.jai.c.cc), name);
			}
			ParameterBlock args = new ParameterBlock();
			for (int i = 0; i < descriptor.getNumSources(); i++)
				args.addSource(image);
			StringBuffer msg = new StringBuffer();
			boolean defaultsSuffice = descriptor.validateArguments("rendered", args, msg);
			// the kernel, the function and the threshold arrays have no default
			assertEquals(!(descriptor instanceof javax.media.jai.c.tb || descriptor instanceof javax.media.jai.c.tc
					|| descriptor instanceof javax.media.jai.operator.je), defaultsSuffice, name + " " + msg);
		}
		ParameterBlock median = new ParameterBlock().addSource(image).add(javax.media.jai.c.cd.o).add(0);
		StringBuffer msg = new StringBuffer();
		assertFalse(new javax.media.jai.c.cd().validateArguments("rendered", median, msg)); // a border of 0 is too small
		assertTrue(msg.toString().contains("range"));
	}

	static class Ramp implements ImageFunction {
		public boolean isComplex() {
			return false;
		}

		public int getNumElements() {
			return 1;
		}

		public void getElements(float startX, float startY, float deltaX, float deltaY, int countX, int countY, int element,
				float[] real, float[] imag) {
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
		assertEquals(2 * 2 + 0.5f + 10, image.getData().getSampleFloat(2, 1, 0));
	}
}
