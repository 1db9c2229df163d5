/*
 * Describes a JAI operation with one source and two parameters: a mode of type r, defaulting to o,
 * and an Integer defaulting to 3. The mode constants and the tables are all built from a decoded
 * string table during static initialization. The constructor passes those tables to
 * OperationDescriptorImpl. The Integer parameter's lower bound is 1 and its upper bound is
 * Integer.MAX_VALUE. A static builder assembles the parameter block under the same names and
 * creates the node through JAI.create.
 */
package javax.media.jai.c;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;

import javax.media.jai.RenderedOp;

public class cd extends javax.media.jai.OperationDescriptorImpl {

	static Class w;
	static Class x;
	/**
	 * Must stay above every field that indexes it, because static initializers run in textual
	 * order and a later table would still be null when read.
	 */
	private static String[] z = {
		 z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z(""))
	};

    /**
     * Four mode constants with codes 1 to 4. In new r(...) the name means the type r, even though
     * one field is also called r.
     */
    public static final r o = new r(z[5], 1);
    public static final r p = new r(z[8], 2);
    public static final r q = new r(z[7], 3);
    public static final r r = new r(z[6], 4);

    private static final String s[][] = {
	{ z(z("")), z[4] },
	{ z(z("")), z[4] },
	{ z(z("")), z(z("")) },
	{ z(z("")), se.a(z(z(""))) },
	{ z(z("")), z(z("")) },
	{ z(z("")), se.a(z(z(""))) },
	{ z(z("")), se.a(z(z(""))) },
	{ z(z("")), se.a(z(z(""))) }
    };
    /**
     * Classes for the two parameters, loaded once and kept in w and x.
     */
    private static final Class t[] = {
	w != null ? w : (w = i(z(z("")))),
	x != null ? x : (x = i(z(z("")))) 
    };
    /**
     * Parameter names in the order z[3], z[0], the order in which a sets mode and borderWidth.
     */
    private static final String u[] = {z[3], z[0]};
    private static final Object v[] = { o, new Integer(3) };

    public cd() {
	// Uses the constructor taking resources, one source, classes, names and defaults, which
	// supplies no list of allowed values.
	super(s, 1, t, u, v);
    }

    /**
     * Index 0, the mode, has no numeric minimum, so it returns null. Index 1 returns 1, and any
     * other index throws.
     */
    public Number getParamMinValue(int index) {

        boolean flag = wb.B;
        if(!flag)
        {
            if(index == 0)
                return null;
            index = index;
        }
        if(index == 1)
        {
            return new Integer(1);
        } else
        {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Index 1 returns 2147483647, which is Integer.MAX_VALUE, so that parameter has only a lower
     * bound in practice.
     */
    public Number getParamMaxValue(int index) {

        boolean flag = wb.B;
        if(!flag)
        {
            if(index == 0)
                return null;
            index = index;
        }
        if(index == 1)
        {
            return new Integer(2147483647);
        } else
        {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Builds a new one-element array on each call, so callers cannot change a shared array.
     */
    public javax.media.jai.PropertyGenerator[] getPropertyGenerators() {

        javax.media.jai.PropertyGenerator desc[] = new javax.media.jai.PropertyGenerator[1];
        desc[0] = new com.sun.media.jai.b.m();
        return desc;
    }

    /**
     * The operation name z[4] also appears as the resource value in the first two rows of s, and
     * the mode string is z[2].
     */
    public static RenderedOp a(RenderedImage source0, r mode, Integer borderWidth, RenderingHints renderhints) {

        javax.media.jai.ParameterBlockJAI pb = new javax.media.jai.ParameterBlockJAI(z[4], z[2]);
        pb.setSource(z[1], source0);
        pb.setParameter(z[3], mode);
        pb.setParameter(z[0], borderWidth);
        return javax.media.jai.JAI.create(z[4], pb, renderhints);
    }

    /**
     * The checked exception becomes an Error so the call can sit inside the t initializer.
     */
    static Class i(String s) {
        if (s.length() == 0)
            return null; // a blank class name names no class

        try {
            return Class.forName(s);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    // first stage of the string table decoding: single-character entries are XORed with a fixed key
    private static char[] z(String encodedString) {
		char[] cipherChars = encodedString.toCharArray();
		
		if (cipherChars.length < 2) {
			if (cipherChars.length != 0) {
				cipherChars[0] ^= 43;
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
						key = 113;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 123;
						break;
					case 3:
						key = 66;
						break;
					default:
						key = 43;
						break;
				}
				
				cipherChars[i] = (char) (cipherChars[i] ^ key);
			}
    	} else {
    		for (int i = 0, bound = cipherChars.length; i < bound; i++) {
				final int key;
				
				switch (i % 5) {
					case 0:
						key = 113;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 123;
						break;
					case 3:
						key = 66;
						break;
					default:
						key = 43;
						break;
				}
				
				cipherChars[i] = (char) (cipherChars[i] ^ key);
			}
    	}
    	
    	return new String(cipherChars).intern();
    }

}
