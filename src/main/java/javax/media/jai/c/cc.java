/*
 * Describes a JAI operation with one rendered source and three parameters: an output stream, a
 * name string and an optional third object. It runs as soon as it is created. The static block
 * builds the tables, decoding each entry with the two z methods. The constructor then hands the
 * tables to OperationDescriptorImpl. validateArguments runs the superclass checks for mode z[1].
 * It then resolves parameter 1 through k.a and asks the resolved object, via b, whether it accepts
 * the source and parameter 2.
 */
package javax.media.jai.c;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.OutputStream;

import javax.media.jai.RenderedOp;

public class cc extends javax.media.jai.OperationDescriptorImpl
{
    private static final String[][] o;
    private static final String[] p;
    private static final Class[] q;
    private static final Object[] r;
    private static final String[] s;

    public cc()
    {
        // Passes the resources, supported modes, one source, parameter names, classes and
        // defaults, with null for valid values so no parameter is limited to a fixed set. The
        // static block has filled these fields by now because class initialization finishes before
        // any constructor runs.
        super(o, s, 1, p, q, r, null);
    }

    /**
     * Modes other than z[1] pass at once. For z[1], validation fails when the superclass checks
     * fail, when k.a returns null for parameter 1, or when b rejects the source and parameter 2.
     * Each failure appends the operation name and a message to msg.
     */
    public boolean validateArguments(String modeName, ParameterBlock args, StringBuffer msg)
    {
        boolean flag = wb.B;
        int match = modeName.equalsIgnoreCase(z[1]) ? 1 : 0;
        if(!flag)
        {
            if(match == 0)
                return true;
            match = args.getNumParameters();
        }
        Object tmp;
        label0:
        {
            if(!flag)
            {
                // the encode parameter is optional; fill it with null when missing
                if(match < 3)
                {
                    // The padding goes on a clone, so the caller's block keeps its original
                    // parameter count and only the local checks see the null.
                    args = (ParameterBlock)args.clone();
                    args.set(null, 2);
                }
                tmp = this;
                if(flag)
                    break label0;
                // Runs the inherited source-count and parameter-class checks on the padded block,
                // so a call with two parameters checks the same as one that passes null
                // explicitly.
                match = super$a(modeName, args, msg) ? 1 : 0;
            }
            if(match == 0)
                return false;
            tmp = args.getObjectParameter(1);
        }
        com.sun.media.jai.e.k encoder = com.sun.media.jai.e.k.a((String)tmp);
        tmp = encoder;
        if(!flag)
        {
            if(tmp == null)
            {
                msg.append(getName() + " " + se.a(z[2]));
                return false;
            }
            tmp = args.getObjectParameter(2);
        }
        com.sun.media.jai.e.o encodeParam = (com.sun.media.jai.e.o)tmp;
        // The object from k.a gets the final say on whether this source and parameter 2 can be
        // handled.
        boolean result = encoder.b(args.getRenderedSource(0), encodeParam);
        if(!flag)
        {
            if(!result)
            {
                msg.append(getName() + " " + se.a(z[0]));
                return false;
            }
            result = true;
        }
        return result;
    }

    /**
     * Returning true makes JAI render the node when it is created, so the work happens at creation
     * rather than when pixels are first requested.
     */
    public boolean isImmediate()
    {
        return true;
    }

    /**
     * The names z[3], z[6] and z[5] are set in the same order as p, so output becomes parameter 0
     * and encoderName parameter 1. param becomes parameter 2, the positions validateArguments
     * reads back.
     */
    public static RenderedOp a(RenderedImage source0, OutputStream output, String encoderName, com.sun.media.jai.e.o param, RenderingHints renderhints)
    {
        javax.media.jai.ParameterBlockJAI pb = new javax.media.jai.ParameterBlockJAI(z[4], z[1]);
        pb.setSource(z[7], source0);
        pb.setParameter(z[3], output);
        pb.setParameter(z[6], (Object) encoderName);
        pb.setParameter(z[5], param);
        return javax.media.jai.JAI.create(z[4], pb, renderhints);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the call can sit inside field and
     * static initializers without a try block.
     */
    static Class i(String s) {
        if (s.length() == 0)
            return null; // a blank class name names no class
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Lets validateArguments reach the inherited implementation after it has padded the block.
     */
    private boolean super$a(String s, ParameterBlock param, StringBuffer msg)
    {
        return super.validateArguments(s, param, msg);
    }

    // first stage of the string table decoding: single-character entries are XORed with a fixed key
    private static char[] z(String encodedString) {
		// Strings of two or more characters come back unchanged, and the second stage applies the
		// whole key to them.
		char[] cipherChars = encodedString.toCharArray();
		
		if (cipherChars.length < 2) {
			if (cipherChars.length != 0) {
				cipherChars[0] ^= 90;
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
						key = 69;
						break;
					case 1:
						key = 73;
						break;
					case 2:
						key = 15;
						break;
					case 3:
						key = 28;
						break;
					default:
						key = 90;
						break;
				}
				
				cipherChars[i] = (char) (cipherChars[i] ^ key);
			}
    	} else {
    		for (int i = 0, bound = cipherChars.length; i < bound; i++) {
				final int key;
				
				switch (i % 5) {
					case 0:
						key = 69;
						break;
					case 1:
						key = 73;
						break;
					case 2:
						key = 15;
						break;
					case 3:
						key = 28;
						break;
					default:
						key = 90;
						break;
				}
				
				cipherChars[i] = (char) (cipherChars[i] ^ key);
			}
    	}
    	
    	// The result is interned, so equal entries share one String instance.
    	return new String(cipherChars).intern();
    }

	/**
	 * Cache the parameter classes; each ternary in the static block calls i only while its field
	 * is still null.
	 */
	static Class t;
	static Class u;
	static Class v;

    /**
     * Declared before the static block, so static initialization fills this table before o, p and
     * s index into it.
     */
    private static String[] z = {
        z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), 
    };

    static 
    {
        // Key/value resource pairs; the first two rows carry z[4], the operation name that a
        // passes to ParameterBlockJAI and JAI.create.
        o = (new String[][] {
            new String[] {
                z(z("")), z[4]
            }, new String[] {
                z(z("")), z[4]
            }, new String[] {
                z(z("")), z(z(""))
            }, new String[] {
                z(z("")), se.a(z(z("")))
            }, new String[] {
                z(z("")), z(z(""))
            }, new String[] {
                z(z("")), se.a(z(z("")))
            }, new String[] {
                z(z("")), se.a(z(z("")))
            }, new String[] {
                z(z("")), se.a(z(z("")))
            }, new String[] {
                z(z("")), se.a(z(z("")))
            }
        });
        p = (new String[] {
            z[3], z[6], z[5]
        });
        // One class per parameter, in the order of p.
        q = (new Class[] {
            t != null ? t : (t = i(z(z("")))), u != null ? u : (u = i(z(z("")))), v != null ? v : (v = i(z(z(""))))
        });
        // The first parameter has no default, so the output stream must be supplied. The third
        // defaults to null, which matches the padding in validateArguments.
        r = (new Object[] {
            javax.media.jai.OperationDescriptor.NO_PARAMETER_DEFAULT, z(z("")), null
        });
        // The only supported mode is z[1], the same mode that validateArguments checks and that a
        // uses.
        s = (new String[] {
            z[1]
        });
    }

}
