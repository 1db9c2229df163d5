/*
 * Describes a one-source JAI operation with no parameters that supports two modes. Two a()
 * overloads run it on a RenderedImage or on a RenderableImage. Names are decoded once in the
 * static initializer. Unless wb.B is set, validateSources adds a rule: in mode z[2], the source
 * must have an even number of bands.
 */
package javax.media.jai.c;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderableImage;

import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;
import javax.media.jai.JAI;
import javax.media.jai.PropertyGenerator;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.ParameterBlockJAI;

public class td extends OperationDescriptorImpl {
	public td() {
		// The arguments are the mode list p, one source, and null parameter names, classes,
		// defaults and valid values.
		super(td.o, td.p, 1, null, null, null, null);
	}

	/**
	 * In the rendered mode, rejects a source with an odd number of bands.
	 */
	protected boolean validateSources(final String s, final ParameterBlock paramBlock, final StringBuffer sb) {
		// When wb.B is true, every check below is skipped and the superclass result is returned
		// unchanged.
		final boolean skipChecks = wb.B;
		boolean superValidateParameters = super.validateSources(s, paramBlock, sb);
		if (!skipChecks) {
			if (!superValidateParameters) {
				return false;
			}
			// The band rule applies only when the mode equals z[2], ignoring case. That is the
			// mode a(RenderedImage) uses.
			superValidateParameters = s.equalsIgnoreCase(td.z[2]);
		}
		if (!skipChecks) {
			if (superValidateParameters) {
				// For a 3-band source, the remainder is 1, so a message is appended to sb and the
				// method returns false. For a 4-band source, the remainder is 0 and the source
				// passes.
				int remainder = paramBlock.getRenderedSource(0).getSampleModel().getNumBands() % 2;
				if (!skipChecks) {
					if (remainder != 0) {
						sb.append(new StringBuffer().append(this.getName()).append(" ").append(se.a(td.z[3])).toString());
						return false;
					}
					// Set to nonzero so that the return below yields true for an even band count.
					remainder = 1;
				}
				return remainder != 0;
			}
			// Other modes, such as z[4], pass once the superclass check has passed.
			superValidateParameters = true;
		}
		return superValidateParameters;
	}

	public PropertyGenerator[] getPropertyGenerators(final String s) {
		final PropertyGenerator[] instances = new PropertyGenerator[1];
		instances[0] = new b_2();
		return instances;
	}

	public static RenderedOp a(final RenderedImage source, final RenderingHints hints) {
		final ParameterBlockJAI paramBlockJAI = new ParameterBlockJAI(td.z[1], td.z[2]);
		paramBlockJAI.setSource(td.z[0], source);
		return JAI.create(td.z[1], paramBlockJAI, hints);
	}

	/**
	 * The renderable overload uses mode z[4] and calls JAI.createRenderable instead of JAI.create.
	 */
	public static RenderableOp a(final RenderableImage source, final RenderingHints hints) {
		final ParameterBlockJAI paramBlockJAI = new ParameterBlockJAI(td.z[1], td.z[4]);
		paramBlockJAI.setSource(td.z[0], source);
		return JAI.createRenderable(td.z[1], paramBlockJAI, hints);
	}

	private static final String[][] o;

	private static final String[] p;

	private static String[] z;

	static {
		td.z = new String[]{z(z("")), z(z("")),
				z(z("")), z(z("")), z(z(""))};
		o = new String[][]{
				{z(z("")), td.z[1]},
				{z(z("")), td.z[1]},
				{z(z("")), z(z(""))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")), z(z(""))},
				{z(z("")),
						se.a(z(z("")))}};
		p = new String[]{td.z[2], td.z[4]};
	}

	/**
	 * Applies the single-character key to strings shorter than two characters.
	 */
	private static char[] z(final String s) {
		char[] array = s.toCharArray();
		char[] probe = array;
		char[] chars;
		int length;
		do {
			length = probe.length;
			if (length == 0)
				return array; // an empty text has nothing to unmask
			chars = array;
			if (length >= 2) {
				return chars;
			}
			chars = (array = chars);
			probe = chars;
		} while (length == 0);
		(chars = array)[0] = (char) (probe[0] ^ 'J');
		return chars;
	}

	/**
	 * Decodes the characters in place with a five-character repeating XOR key.
	 */
	private static String z(final char[] chars) {
		final int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = '@';
					break;
				case 1:
					key = 'h';
					break;
				case 2:
					key = 'T';
					break;
				case 3:
					key = 'A';
					break;
				default:
					key = 'J';
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			++index;
		}
		return new String(chars).intern();
	}
}
