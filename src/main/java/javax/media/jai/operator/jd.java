/*
 * Describes an operation with one source and one parameter, a double array that defaults to a
 * single 1.0, and declares renderable support. validateParameters runs the inherited checks and
 * then requires the array to be non-empty. The two static helpers fill a ParameterBlockJAI by
 * name, one for each mode, and pass it to JAI.create or JAI.createRenderable. The name tables
 * index into encodedStrings, which therefore must stay declared before them.
 */
package javax.media.jai.operator;

import javax.media.jai.c.se;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderableImage;

import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

public class jd extends javax.media.jai.OperationDescriptorImpl
{

    public jd()
    {
        super(resources, 1, paramClasses, paramNames, paramDefaults);
    }

    /**
     * Returning true declares the renderable mode that createRenderable relies on.
     */
    public boolean isRenderableSupported()
    {
        return true;
    }

    protected boolean validateParameters(ParameterBlock parameterblock, StringBuffer stringbuffer)
    {
        boolean flag = false;
        if(!super.validateParameters(parameterblock, stringbuffer))
            return flag;
        // Reached only after the inherited checks pass; an array of length 0 fails with the
        // encodedStrings[4] message, while length 1, as in the default {1.0}, passes.
        int i = ((double[])parameterblock.getObjectParameter(0)).length;
        if(i < 1)
        {
            stringbuffer.append((new StringBuffer()).append(getName()).append(" ").append(se.a(encodedStrings[4])).toString());
            return flag;
        }
        flag = true;
        return flag;
    }

    public static RenderedOp createRendered(RenderedImage renderedimage, double values[], RenderingHints renderinghints)
    {
        // Both helpers use the operation name encodedStrings[3] but different mode names: [1] here
        // and [5] in createRenderable; the array is set under paramNames[0].
        javax.media.jai.ParameterBlockJAI paramblock = new javax.media.jai.ParameterBlockJAI(encodedStrings[3], encodedStrings[1]);
        paramblock.setSource(encodedStrings[2], renderedimage);
        paramblock.setParameter(encodedStrings[0], values);
        return javax.media.jai.JAI.create(encodedStrings[3], paramblock, renderinghints);
    }

    public static RenderableOp createRenderable(RenderableImage renderableimage, double values[], RenderingHints renderinghints)
    {
        javax.media.jai.ParameterBlockJAI paramblock = new javax.media.jai.ParameterBlockJAI(encodedStrings[3], encodedStrings[5]);
        paramblock.setSource(encodedStrings[2], renderableimage);
        paramblock.setParameter(encodedStrings[0], values);
        return javax.media.jai.JAI.createRenderable(encodedStrings[3], paramblock, renderinghints);
    }

    /**
     * Cached class for the double array parameter, set on first use in paramClasses.
     */
    static Class doubleArrayClass;
    /**
     * Declared before resources and paramNames because their static initialisers index into it and
     * run in source order.
     */
    private static String encodedStrings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    private static final String resources[][] = {
        {
            decodeString(decodeChars("")), encodedStrings[3]
        }, {
            decodeString(decodeChars("")), encodedStrings[3]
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
        }
    };
    private static final Class paramClasses[] = {
        doubleArrayClass == null ? (doubleArrayClass = classForName(decodeString(decodeChars("")))) : doubleArrayClass
    };
    private static final String paramNames[] = {
        encodedStrings[0]
    };
    /**
     * The one-element default {1.0} meets the length check in validateParameters.
     */
    private static final Object paramDefaults[] = {
        new double[] {
            1.0D
        }
    };

    /**
     * Converts a missing class into an unchecked Error so the static initialisers that call this
     * can fail.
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
        // lengths are returned unchanged.
        do
        {
            len = chars.length;
            if(len == 0)
                return chars; // an empty text has nothing to unmask
            if(len >= 2)
                return chars;
        } while(len == 0);
        // A one-character string gets 12 here, and then 79 from position 0 in decodeString.
        chars[0] ^= 12;
        return chars;
    }

    // XOR-decodes the characters with a five-entry rotating key.
    private static String decodeString(char chars[])
    {
        // Changes the array in place; position i uses key i % 5, so positions 0 and 5 both use 79.
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 79;
                break;

            case 1:
                key = 37;
                break;

            case 2:
                key = 69;
                break;

            case 3:
                key = 56;
                break;

            default:
                key = 12;
                break;
            }
            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
