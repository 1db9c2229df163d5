/*
 * Describes a JAI operation with no image sources and seven parameters, which a() fills with an
 * ImageFunction, two Integers and four Floats. The static initializer decodes all names once into
 * z and the tables o, p, q and r. q lists the parameter names in the same order that p lists their
 * classes and r their defaults, so slot k of each table refers to one parameter.
 */
package javax.media.jai.c;

import java.awt.RenderingHints;

import javax.media.jai.RenderedOp;
import javax.media.jai.JAI;
import javax.media.jai.PropertyGenerator;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.ImageFunction;

public class tc extends OperationDescriptorImpl {
	public tc() {
		// There are zero sources, so the operation is driven only by its parameters. p is passed
		// before q because p holds the classes.
		super(tc.o, 0, tc.p, tc.q, tc.r);
	}

	public PropertyGenerator[] getPropertyGenerators() {
		final PropertyGenerator[] instances = new PropertyGenerator[1];
		instances[0] = new f();
		return instances;
	}

	/**
	 * Each setParameter call uses the same name string as the matching entry of q. For example,
	 * xScale goes to z[5], the fourth name, whose default in r is 1.0.
	 */
	public static RenderedOp a(final ImageFunction source, final Integer xTrans, final Integer yTrans, final Float xScale,
									final Float yScale, final Float xShear, final Float yShear,
									final RenderingHints hints) {
		final ParameterBlockJAI paramBlockJAI = new ParameterBlockJAI(tc.z[8], tc.z[1]);
		paramBlockJAI.setParameter(tc.z[7], source);
		paramBlockJAI.setParameter(tc.z[0], xTrans);
		paramBlockJAI.setParameter(tc.z[3], yTrans);
		paramBlockJAI.setParameter(tc.z[5], xScale);
		paramBlockJAI.setParameter(tc.z[6], yScale);
		paramBlockJAI.setParameter(tc.z[4], xShear);
		paramBlockJAI.setParameter(tc.z[2], yShear);
		return JAI.create(tc.z[8], paramBlockJAI, hints);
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

	private static final Class[] p;

	private static final String[] q;

	private static final Object[] r;

	/**
	 * s, t and u cache the three distinct parameter classes. The first lookup in the static block
	 * fills each one, so repeated table entries reuse it without calling Class.forName again.
	 */
	static Class s;

	static Class t;

	static Class u;

	private static String[] z;

	static {
		tc.z = new String[]{
				z(z("")),
				z(z("")),
				z(z("")),
				z(z("")),
				z(z("")),
				z(z("")),
				z(z("")),
				z(z("")),
				z(z(""))};
		o = new String[][]{
				{z(z("")), tc.z[8]},
				{z(z("")), tc.z[8]},
				{z(z("")),
						z(z(""))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						z(z(""))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						se.a(z(z("")))},
				{z(z("")),
						se.a(z(z("")))}};
		p = new Class[]{
				tc.s == null ? (tc.s = i(z(z("")))) : tc.s,
				tc.t == null ? (tc.t = i(z(z("")))) : tc.t,
				tc.t == null ? (tc.t = i(z(z("")))) : tc.t,
				tc.u == null ? (tc.u = i(z(z("")))) : tc.u,
				tc.u == null ? (tc.u = i(z(z("")))) : tc.u,
				tc.u == null ? (tc.u = i(z(z("")))) : tc.u,
				tc.u == null ? (tc.u = i(z(z("")))) : tc.u};
		q = new String[]{tc.z[7], tc.z[0], tc.z[3], tc.z[5],
				tc.z[6], tc.z[4], tc.z[2]};
		// The first three parameters have no default and must be supplied. The last four default
		// to 1.0, 1.0, 0.0 and 0.0, which line up with the xScale, yScale, xShear and yShear slots
		// set in a().
		r = new Object[]{OperationDescriptor.NO_PARAMETER_DEFAULT, OperationDescriptor.NO_PARAMETER_DEFAULT, OperationDescriptor.NO_PARAMETER_DEFAULT,
				new Float(1.0f), new Float(1.0f), new Float(0.0f), new Float(0.0f)};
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
		(chars = array)[0] = (char) (probe[0] ^ 'f');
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
			// For a seven-character array, the keys run g, ~, A, _, f, g, ~.
			switch (index % 5) {
				case 0:
					key = 'g';
					break;
				case 1:
					key = '~';
					break;
				case 2:
					key = 'A';
					break;
				case 3:
					key = '_';
					break;
				default:
					key = 'f';
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			++index;
		}
		// Interning makes equal decoded names share one String instance.
		return new String(chars).intern();
	}
}
