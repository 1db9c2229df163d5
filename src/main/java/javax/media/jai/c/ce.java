/*
 * Describes a JAI operation with one source and six parameters: three Floats defaulting to 0, a
 * mode of type v defaulting to o, an Interpolation and a double array. The mode constants and the
 * tables are built from a decoded string table during static initialization. The constructor
 * passes those tables to OperationDescriptorImpl. A static builder sets the parameters under the
 * same names, in the order of r.
 */
package javax.media.jai.c;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;

import javax.media.jai.RenderedOp;

public class ce extends javax.media.jai.OperationDescriptorImpl {

	static Class u;
	static Class v;
	static Class w;
	static Class x;
	/**
	 * Must be initialized before o, p and q, which index it, so it stays first among the
	 * table-backed fields.
	 */
	private static String[] z = {
		 z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z(""))
	};

	/**
	 * Two mode constants with codes 0 and 1; o is the default for the second parameter.
	 */
	public static final v o = new v(z[10], 0);
	public static final v p = new v(z[9], 1);

	private static final String q[][] = {
			{ z(z("")), z[3] },
			{ z(z("")), z[3] },
			{ z(z("")), z(z("")) },
			{ z(z("")),
					se.a(z(z(""))) },
			{ z(z("")), z(z("")) },
			{ z(z("")),
					se.a(z(z(""))) },
			{ z(z("")), se.a(z(z(""))) },
			{ z(z("")), se.a(z(z(""))) },
			{ z(z("")), se.a(z(z(""))) },
			{ z(z("")),
					se.a(z(z(""))) },
			{ z(z("")), se.a(z(z(""))) },
			{ z(z("")), se.a(z(z(""))) }
	};
	/**
	 * Parameter names in positional order; a sets min, mode2, eliminator, replacer, replacerType
	 * and values under exactly these six names.
	 */
	private static final String r[] = { z[0], z[8],
			z[4], z[7], z[2], z[1]
	};
	/**
	 * The cached class u is reused for positions 0, 2 and 3, the three parameters whose defaults
	 * below are Floats.
	 */
	private static final Class s[] = {
			u != null ? u : (u = i(z(z("")))),
			v != null ? v : (v = i(z(z(""))))
			, u != null ? u : (u = i(z(z("")))),
			u != null ? u : (u = i(z(z(""))))
			, w != null ? w
			: (w = i(z(z("")))), x != null ? x
			: (x = i(z(z(""))))
	};
	/**
	 * Interpolation.getInstance(0) returns nearest-neighbour interpolation, and the last parameter
	 * defaults to a one-element array holding 0.0.
	 */
	private static final Object t[] = { new Float(0.0F), o, new Float(0.0F),
			new Float(0.0F), javax.media.jai.Interpolation.getInstance(0), new double[] { 0.0D }
	};

	public ce() {
		super(q, 1, s, r, t);
	}

	public javax.media.jai.PropertyGenerator[] getPropertyGenerators() {

		javax.media.jai.PropertyGenerator desc[] = new javax.media.jai.PropertyGenerator[1];
		// Here i names a type, not the static method i, because it follows new.
		desc[0] = new i();
		return desc;
	}

	public static RenderedOp a(RenderedImage source0, Float min, v mode2,
			Float eliminator, Float replacer, javax.media.jai.Interpolation replacerType, double values[],
			RenderingHints renderhints) {

		javax.media.jai.ParameterBlockJAI pb = new javax.media.jai.ParameterBlockJAI(z[3], z[5]);
		pb.setSource(z[6], source0);
		pb.setParameter(z[0], min);
		pb.setParameter(z[8], mode2);
		pb.setParameter(z[4], eliminator);
		pb.setParameter(z[7], replacer);
		pb.setParameter(z[2], replacerType);
		pb.setParameter(z[1], values);
		return javax.media.jai.JAI.create(z[3], pb, renderhints);
	}

	/**
	 * The checked exception becomes an Error so the call can sit inside the initializer of s.
	 */
	static Class i(String s) {
        if (s.length() == 0)
            return null; // a blank class name names no class

		try {
			return Class.forName(s);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

    // first stage of the string table decoding: single-character entries are XORed with a fixed key
    private static char[] z(String encodedString) {
		char[] cipherChars = encodedString.toCharArray();
		
		if (cipherChars.length < 2) {
			if (cipherChars.length != 0) {
				cipherChars[0] ^= 116;
			}
		}
		
		return cipherChars;
    }

    // second stage: every character is XORed with a key cycling over five values
    private static String z(char[] cipherChars) {
    	if (cipherChars.length <= 1) {
    		for (int i = 0, bound = cipherChars.length; i < bound; i++) {
				final int key;
				
				switch (i % 5) {
					case 0:
						key = 89;
						break;
					case 1:
						key = 44;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 111;
						break;
					default:
						key = 116;
						break;
				}
				
				cipherChars[i] = (char) (cipherChars[i] ^ key);
			}
    	} else {
    		for (int i = 0, bound = cipherChars.length; i < bound; i++) {
				final int key;
				
				switch (i % 5) {
					case 0:
						key = 89;
						break;
					case 1:
						key = 44;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 111;
						break;
					default:
						key = 116;
						break;
				}
				
				cipherChars[i] = (char) (cipherChars[i] ^ key);
			}
    	}
    	
    	return new String(cipherChars).intern();
    }

}
