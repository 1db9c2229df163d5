/*
 * Describes an operation with one source and three double array parameters that have no defaults,
 * and declares renderable support. validateParameters does its own checks instead of calling the
 * inherited ones. The block must hold at least three parameters, and each of the first three must
 * be a non-null, non-empty double array, with a separate message for each failure. The two static
 * helpers set the three arrays by name in paramNames order and pass the block to JAI.create or
 * JAI.createRenderable. The tables are built from encodedStrings, which must stay declared first.
 */
package javax.media.jai.operator;

import javax.media.jai.c.se;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderableImage;

import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

public class je extends javax.media.jai.OperationDescriptorImpl
{

    public je()
    {
        super(resources, 1, paramClasses, paramNames, paramDefaults);
    }

    public boolean isRenderableSupported()
    {
        return true;
    }

    protected boolean validateParameters(ParameterBlock parameterblock, StringBuffer stringbuffer)
    {
        boolean flag = false;
        // Fewer than three parameters goes to the else branch and its encodedStrings[6] message;
        // parameters after the third are never examined.
        if(parameterblock.getNumParameters() >= 3)
            for(int i = 0; i < 3; i++)
            {
                Object param = parameterblock.getObjectParameter(i);
                // The null test must come before instanceof, since null also fails instanceof and
                // would otherwise get the wrong-type message.
                if(param == null)
                {
                    stringbuffer.append((new StringBuffer()).append(getName()).append(" ").append(se.a(encodedStrings[8])).toString());
                    return flag;
                }
                if(!(param instanceof double[]))
                {
                    stringbuffer.append((new StringBuffer()).append(getName()).append(" ").append(se.a(encodedStrings[7])).toString());
                    return flag;
                }
                // An empty array fails; for example, arrays {1.0}, {} and {2.0} pass index 0 and
                // stop at index 1 with the encodedStrings[9] message.
                if(((double[])param).length < 1)
                {
                    stringbuffer.append((new StringBuffer()).append(getName()).append(" ").append(se.a(encodedStrings[9])).toString());
                    return flag;
                }
            }

        else
        {
            stringbuffer.append((new StringBuffer()).append(getName()).append(" ").append(se.a(encodedStrings[6])).toString());
            return flag;
        }
        // Reached only when all three arrays passed; the assignment sets flag and returns it in
        // one step.
        return flag = true;
    }

    /**
     * values0, values1 and values2 go under the names in paramNames entries 0, 1 and 2, so they
     * land in that order; the rendered mode name is encodedStrings[10] and the renderable one is
     * encodedStrings[1].
     */
    public static RenderedOp createRendered(RenderedImage renderedimage, double values0[], double values1[], double values2[], RenderingHints renderinghints)
    {
        javax.media.jai.ParameterBlockJAI paramblock = new javax.media.jai.ParameterBlockJAI(encodedStrings[2], encodedStrings[10]);
        paramblock.setSource(encodedStrings[4], renderedimage);
        paramblock.setParameter(encodedStrings[3], values0);
        paramblock.setParameter(encodedStrings[0], values1);
        paramblock.setParameter(encodedStrings[5], values2);
        return javax.media.jai.JAI.create(encodedStrings[2], paramblock, renderinghints);
    }

    public static RenderableOp createRenderable(RenderableImage renderableimage, double values0[], double values1[], double values2[], RenderingHints renderinghints)
    {
        javax.media.jai.ParameterBlockJAI paramblock = new javax.media.jai.ParameterBlockJAI(encodedStrings[2], encodedStrings[1]);
        paramblock.setSource(encodedStrings[4], renderableimage);
        paramblock.setParameter(encodedStrings[3], values0);
        paramblock.setParameter(encodedStrings[0], values1);
        paramblock.setParameter(encodedStrings[5], values2);
        return javax.media.jai.JAI.createRenderable(encodedStrings[2], paramblock, renderinghints);
    }

    /**
     * One cached class is shared by all three entries of paramClasses: the first entry sets it and
     * the next two reuse it while it holds a class.
     */
    static Class doubleArrayClass;
    /**
     * Must precede resources and paramNames, which index into it, because static initialisers run
     * in source order.
     */
    private static String encodedStrings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), 
        decodeString(decodeChars(""))
    };
    private static final String resources[][] = {
        {
            decodeString(decodeChars("")), encodedStrings[2]
        }, {
            decodeString(decodeChars("")), encodedStrings[2]
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }, {
            decodeString(decodeChars("")), se.a(decodeString(decodeChars("")))
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }, {
            decodeString(decodeChars("")), se.a(decodeString(decodeChars("")))
        }, {
            decodeString(decodeChars("")), se.a(decodeString(decodeChars("")))
        }, {
            decodeString(decodeChars("")), se.a(decodeString(decodeChars("")))
        }, {
            decodeString(decodeChars("")), se.a(decodeString(decodeChars("")))
        }
    };
    private static final String paramNames[] = {
        encodedStrings[3], encodedStrings[0], encodedStrings[5]
    };
    private static final Class paramClasses[] = {
        doubleArrayClass == null ? (doubleArrayClass = classForName(decodeString(decodeChars("")))) : doubleArrayClass, doubleArrayClass == null ? (doubleArrayClass = classForName(decodeString(decodeChars("")))) : doubleArrayClass, doubleArrayClass == null ? (doubleArrayClass = classForName(decodeString(decodeChars("")))) : doubleArrayClass
    };
    /**
     * NO_PARAMETER_DEFAULT gives none of the three arrays a default, so callers must supply all of
     * them, which matches the at-least-three check in validateParameters.
     */
    private static final Object paramDefaults[] = {
        javax.media.jai.OperationDescriptor.NO_PARAMETER_DEFAULT, javax.media.jai.OperationDescriptor.NO_PARAMETER_DEFAULT, javax.media.jai.OperationDescriptor.NO_PARAMETER_DEFAULT
    };

    /**
     * Converts a missing class into an unchecked Error, which static field initialisers may throw.
     */
    static Class classForName(String s)
    {
        if (s.length() == 0)
            return null; // a blank class name names no class
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Unmasks the first character of a one-character string.
    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        int len;
        // The body runs only once, so only a one-character string reaches the XOR below; other
        // lengths pass through unchanged.
        do
        {
            len = chars.length;
            if(len == 0)
                return chars; // an empty text has nothing to unmask
            if(len >= 2)
                return chars;
        } while(len == 0);
        // A one-character string gets 66 here, and then 101 from position 0 in decodeString.
        chars[0] ^= 66;
        return chars;
    }

    // XOR-decodes the characters with a five-entry rotating key.
    private static String decodeString(char chars[])
    {
        // Changes the array in place; position i uses key i % 5, so positions 0 and 5 both use
        // 101.
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 101;
                break;

            case 1:
                key = 64;
                break;

            case 2:
                key = 118;
                break;

            case 3:
                key = 125;
                break;

            default:
                key = 66;
                break;
            }
            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
