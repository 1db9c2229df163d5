/*
 * Describes a one-source JAI operation with a single parameter that has no default, and offers a()
 * to run it. The static initializer decodes every name and resource string once, at class load,
 * into z, o, p, q and r. The constructor passes these tables to OperationDescriptorImpl, and a()
 * reuses them to build its ParameterBlockJAI.
 */
package javax.media.jai.c;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;

import javax.media.jai.RenderedOp;
import javax.media.jai.JAI;
import javax.media.jai.PropertyGenerator;
import javax.media.jai.KernelJAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.ParameterBlockJAI;

import com.sun.media.jai.b.m;

public class tb extends OperationDescriptorImpl {
	public tb() {
		// Arguments go in the order resources, source count, parameter classes, parameter names,
		// defaults, which is why q is passed before p.
		super(tb.o, 1, tb.q, tb.p, tb.r);
	}

	public PropertyGenerator[] getPropertyGenerators() {
		final PropertyGenerator[] instances = new PropertyGenerator[1];
		instances[0] = new m();
		return instances;
	}

	/**
	 * z[2] names the operation in both the block and JAI.create, and it also fills the first two
	 * resource rows. The kernel goes into parameter z[1], the only name listed in p.
	 */
	public static RenderedOp a(final RenderedImage source0, final KernelJAI interp, final RenderingHints hints) {
		final ParameterBlockJAI paramBlockJAI = new ParameterBlockJAI(tb.z[2], tb.z[0]);
		paramBlockJAI.setSource(tb.z[3], source0);
		paramBlockJAI.setParameter(tb.z[1], interp);
		return JAI.create(tb.z[2], paramBlockJAI, hints);
	}

	static Class i(final String s) {
        if (s.length() == 0)
            return null; // a blank class name names no class
		try {
			return Class.forName(s);
		} catch (final ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private static final String[][] o;

	private static final String[] p;

	private static final Class[] q;

	private static final Object[] r;

	/**
	 * Caches the resolved parameter class, so the static block calls i() for it at most once.
	 */
	static Class s;

	private static String[] z;

	static {
		tb.z = new String[]{z(z("")), z(z("")),
				z(z("")), z(z(""))};
		o = new String[][]{
				{z(z("")), tb.z[2]},
				{z(z("")), tb.z[2]},
				{z(z("")), z(z(""))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")), z(z(""))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						se.a(z(z("")))}};
		p = new String[]{tb.z[1]};
		q = new Class[]{
				tb.s == null ? (tb.s = i(z(z("")))) : tb.s};
		// NO_PARAMETER_DEFAULT gives the parameter no default value, so the caller must supply it.
		r = new Object[]{OperationDescriptor.NO_PARAMETER_DEFAULT};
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
		(chars = array)[0] = (char) (probe[0] ^ '\u001a');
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
			// The key repeats every five characters: index 5 uses 'l' again and index 6 uses 'V'.
			switch (index % 5) {
				case 0:
					key = 'l';
					break;
				case 1:
					key = 'V';
					break;
				case 2:
					key = '9';
					break;
				case 3:
					key = 'a';
					break;
				default:
					key = '\u001a';
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			++index;
		}
		return new String(chars).intern();
	}
}
