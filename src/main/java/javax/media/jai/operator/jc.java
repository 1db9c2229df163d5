/*
 * Describes an image operation with one source and four parameters: two positive integer sizes, a
 * float kernel and an edge interpolation. validateParameters checks the sizes. When no kernel is
 * supplied, it builds a normalised half of a Gaussian kernel from the larger size and writes that
 * back into the block. createRendered fills a ParameterBlockJAI by parameter name and hands it to
 * JAI.create. The static tables passed to the superclass are all built from encodedStrings, so the
 * order of the static declarations matters.
 */
package javax.media.jai.operator;

import javax.media.jai.c.se;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.RenderedOp;

public class jc extends javax.media.jai.OperationDescriptorImpl
{

    public jc()
    {
        // The parameter tables line up by index: the name, class and default for parameter n all
        // sit at position n of paramNames, paramClasses and paramDefaults.
        super(resources, sourceNameList, 1, paramNames, paramClasses, paramDefaults, null);
    }

    protected boolean validateParameters(String s, ParameterBlock parameterblock, StringBuffer stringbuffer)
    {
        boolean flag = false;
        // The inherited checks run first; if they fail, nothing more is appended and no kernel is
        // built.
        if(!super.validateParameters(s, parameterblock, stringbuffer))
            return flag;
        int j = parameterblock.getIntParameter(0);
        int k = parameterblock.getIntParameter(1);
        // Both sizes must be at least 1; a zero or negative value appends an error naming the
        // operation and fails before the kernel is touched.
        if(j < 1 || k < 1)
        {
            stringbuffer.append((new StringBuffer()).append(getName()).append(" ").append(se.a(encodedStrings[0])).toString());
            return flag;
        }
        float kernel[] = (float[])parameterblock.getObjectParameter(2);
        // A caller-supplied kernel is kept as given and not checked here; only a null one is
        // replaced.
        if(kernel == null)
        {
            // Default kernel: odd size from the larger dimension, sigma a sixth of its span; only one half is stored.
            int size = j <= k ? k : j;
            // An even size is raised to the next odd one so the kernel has a centre tap: the
            // defaults 2 and 2 give size 3, and sizes 4 and 2 give 5.
            if((size & 1) == 0)
                size++;
            int span = size - 1;
            double sigma = (double)span / 6D;
            int halfLength;
            // With size 1 the span is 0, so sigma would be 0 and gaussian(0, 0) would compute 0/0;
            // sigma is forced to 1 instead, with a single centre entry.
            if(size == 1)
            {
                sigma = 1.0D;
                halfLength = 1;
            } else
            {
                // Holds the centre plus one side: size 3 gives 2 entries and size 5 gives 3.
                halfLength = size / 2 + 1;
            }
            kernel = new float[halfLength];
            // Entry n holds the weight at distance n from the centre.
            for(int n = 0; n < kernel.length; n++)
                kernel[n] = (float)gaussian(n, sigma);

            // Every entry but the centre appears twice in the full kernel.
            float sum = 0.0F;
            for(int n = 0; n < kernel.length; n++)
            {
                if(n == 0)
                    sum += kernel[n];
                else
                    sum += 2.0F * kernel[n];
            }

            // Divides each entry by the full-kernel sum so the centre plus both sides add to 1;
            // for the default size 3, sigma is 1/3, the raw entries are about 1.1968 and 0.0133,
            // the sum is about 1.2234, giving about 0.9783 and 0.0109.
            int n = 0;
            do
            {
                if(n >= kernel.length)
                    break;
                kernel[n] /= sum;
                n++;
            } while(true);
            // Writes the generated kernel back into the caller's block at index 2, so later stages
            // receive it instead of null.
            parameterblock.set(kernel, 2);
        }
        // Only these four interpolation classes are accepted; any other subclass, or null, fails
        // every instanceof and gets the second error message.
        javax.media.jai.Interpolation border = (javax.media.jai.Interpolation)parameterblock.getObjectParameter(3);
        if((border instanceof javax.media.jai.InterpolationNearest) || (border instanceof javax.media.jai.InterpolationBilinear) || (border instanceof javax.media.jai.InterpolationBicubic) || (border instanceof javax.media.jai.InterpolationBicubic2))
            return true;
        stringbuffer.append((new StringBuffer()).append(getName()).append(" ").append(se.a(encodedStrings[1])).toString());
        return flag;
    }

    // Normal density at x for standard deviation sigma.
    private double gaussian(double x, double sigma)
    {
        // The 1/sigma and 1/sqrt(2π) factors are the same for every entry, so the normalisation in
        // validateParameters cancels them and only the ratios between entries matter there.
        return (Math.exp((-x * x) / (2D * sigma * sigma)) / sigma) / Math.sqrt(6.2831853071795862D);
    }

    /**
     * Sets each argument under the same encodedStrings entry that paramNames uses, so integer
     * lands at index 0, integer1 at 1, kernel at 2 and border at 3; a null kernel is left for
     * validateParameters to fill.
     */
    public static RenderedOp createRendered(RenderedImage renderedimage, Integer integer, Integer integer1, float kernel[], javax.media.jai.Interpolation border, RenderingHints renderinghints)
    {
        javax.media.jai.ParameterBlockJAI paramblock = new javax.media.jai.ParameterBlockJAI(encodedStrings[5], encodedStrings[3]);
        paramblock.setSource(encodedStrings[2], renderedimage);
        paramblock.setParameter(encodedStrings[7], integer);
        paramblock.setParameter(encodedStrings[8], integer1);
        paramblock.setParameter(encodedStrings[4], kernel);
        paramblock.setParameter(encodedStrings[6], border);
        return javax.media.jai.JAI.create(encodedStrings[5], paramblock, renderinghints);
    }

    /**
     * Cached Class objects for the parameter types; each is set on first lookup in paramClasses
     * and reused by later entries while it holds a class.
     */
    static Class integerClass;
    static Class floatArrayClass;
    static Class borderClass;
    /**
     * Must be declared before the tables below, because static initialisers run in source order
     * and those tables index into this array.
     */
    private static String encodedStrings[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    /**
     * Key and value rows for the superclass; the first two rows reuse encodedStrings[5], the same
     * name createRendered uses for the operation.
     */
    private static final String resources[][] = {
        {
            decodeString(decodeChars("")), encodedStrings[5]
        }, {
            decodeString(decodeChars("")), encodedStrings[5]
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }, {
            decodeString(decodeChars("")), se.a(decodeString(decodeChars("")))
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }, {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
        }
    };
    private static final Class paramClasses[] = {
        integerClass == null ? (integerClass = classForName(decodeString(decodeChars("")))) : integerClass, integerClass == null ? (integerClass = classForName(decodeString(decodeChars("")))) : integerClass, floatArrayClass == null ? (floatArrayClass = classForName(decodeString(decodeChars("")))) : floatArrayClass, borderClass == null ? (borderClass = classForName(decodeString(decodeChars("")))) : borderClass
    };
    private static final String paramNames[] = {
        encodedStrings[7], encodedStrings[8], encodedStrings[4], encodedStrings[6]
    };
    /**
     * Both sizes default to 2, which yields a 3-entry full kernel; the kernel defaults to null so
     * validateParameters builds one.
     */
    private static final Object paramDefaults[] = {
        new Integer(2), new Integer(2), null, javax.media.jai.Interpolation.getInstance(0)
    };
    private static final String sourceNameList[] = {
        encodedStrings[3]
    };

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error,
     * because this is called from static field initialisers, which cannot throw checked
     * exceptions.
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
        // The body runs only once, since the loop condition is reached only at length 1; so only a
        // one-character string reaches the XOR below.
        do
        {
            len = chars.length;
            if(len == 0)
                return chars; // an empty text has nothing to unmask
            if(len >= 2)
                return chars;
        } while(len == 0);
        // A one-character string therefore gets 123 here, and then 17 from the position-0 key in
        // decodeString.
        chars[0] ^= 123;
        return chars;
    }

    // XOR-decodes the characters with a five-entry rotating key.
    private static String decodeString(char chars[])
    {
        // Changes the given array in place; position i uses key i % 5, so positions 0 and 5 both
        // use 17.
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 17;
                break;

            case 1:
                key = 17;
                break;

            case 2:
                key = 8;
                break;

            case 3:
                key = 58;
                break;

            default:
                key = 123;
                break;
            }
            chars[i] ^= key;
            i++;
        }

        // intern() returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }
}
