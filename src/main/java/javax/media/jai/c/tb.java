package javax.media.jai.c;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;

import javax.media.jai.RenderedOp;
import javax.media.jai.ic;
import javax.media.jai.ie;
import javax.media.jai.kc;
import javax.media.jai.oc;
import javax.media.jai.pc;
import javax.media.jai.q;

import com.sun.media.jai.b.m;

public class tb extends pc {
	public tb() {
		super(tb.o, 1, tb.q, tb.p, tb.r);
	}

	public ie[] d() {
		final ie[] instances = new ie[1];
		instances[0] = new m();
		return instances;
	}

	public static RenderedOp a(final RenderedImage source0, final kc interp, final RenderingHints hints) {
		final q paramBlockJAI = new q(tb.z[2], tb.z[0]);
		paramBlockJAI.b(tb.z[3], source0);
		paramBlockJAI.a(tb.z[1], interp);
		return ic.a(tb.z[2], paramBlockJAI, hints);
	}

	static Class i(final String s) {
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
		r = new Object[]{oc.a};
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
		(chars = array)[0] = (char) (probe[0] ^ '\u001a');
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
		} while (index < length);
		return new String(chars).intern();
	}
}
