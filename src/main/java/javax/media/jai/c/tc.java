package javax.media.jai.c;

import java.awt.RenderingHints;

import javax.media.jai.RenderedOp;
import javax.media.jai.ic;
import javax.media.jai.ie;
import javax.media.jai.oc;
import javax.media.jai.pc;
import javax.media.jai.q;
import javax.media.jai.wb;

public class tc extends pc {
	public tc() {
		super(tc.o, 0, tc.p, tc.q, tc.r);
	}

	public ie[] d() {
		final ie[] instances = new ie[1];
		instances[0] = new f();
		return instances;
	}

	public static RenderedOp a(final wb source, final Integer xTrans, final Integer yTrans, final Float xScale,
									final Float yScale, final Float xShear, final Float yShear,
									final RenderingHints hints) {
		final q paramBlockJAI = new q(tc.z[8], tc.z[1]);
		paramBlockJAI.a(tc.z[7], source);
		paramBlockJAI.a(tc.z[0], xTrans);
		paramBlockJAI.a(tc.z[3], yTrans);
		paramBlockJAI.a(tc.z[5], xScale);
		paramBlockJAI.a(tc.z[6], yScale);
		paramBlockJAI.a(tc.z[4], xShear);
		paramBlockJAI.a(tc.z[2], yShear);
		return ic.a(tc.z[8], paramBlockJAI, hints);
	}

	static Class i(final String s) {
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
		r = new Object[]{oc.a, oc.a, oc.a,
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
		do {
			int key;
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
		} while (index < length);
		return new String(chars).intern();
	}
}
