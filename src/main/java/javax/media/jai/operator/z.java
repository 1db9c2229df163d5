/*
 * Describes a JAI operation with one source and a single double[] parameter, whose default is a
 * one-element array holding 0.0. One factory takes a RenderedImage and the other a
 * RenderableImage. Validation defers to the superclass first and, unless wb.B is set, also rejects
 * an empty array. Resource, name and class strings are decoded at class load by toChars and
 * fromChars.
 */
package javax.media.jai.operator;

import javax.media.jai.c.se;
import javax.media.jai.c.wb;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderableImage;

import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

public class z extends javax.media.jai.OperationDescriptorImpl
{
    /**
     * Lazy cache for the one parameter class, filled by the conditional in paramClasses.
     */
    static Class doubleArrayClass;
    private static String names[] = {
        fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars(""))
    };

    /**
     * Resource key/value pairs; entries 3, 5 and 6 have their values passed through se.a.
     */
    private static final String[][] paramInfo = {
        new String[] {fromChars(toChars("")), names[2]},
        new String[] {fromChars(toChars("")), names[2]},
        new String[] {fromChars(toChars("")), fromChars(toChars(""))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), fromChars(toChars(""))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))}
    };

    private static final String paramNames[] = {
        names[0]
    };

    private static final Class paramClasses[] = {
        doubleArrayClass == null ? (doubleArrayClass = classForName(fromChars(toChars("")))) : doubleArrayClass
    };

    /**
     * This default has length 1, so a block that omits the parameter still passes the length
     * check.
     */
    private static final Object defaultValues[] = {
        new double[] {
            0.0D
        }
    };

    public z()
    {
        // One source and one parameter; the class, name and default arrays line up by index.
        super(paramInfo, 1, paramClasses, paramNames, defaultValues);
    }

    public boolean isRenderableSupported()
    {
        return true;
    }

    protected boolean validateParameters(ParameterBlock parameterblock, StringBuffer stringbuffer)
    {
        boolean flag = wb.B;
        // The superclass verdict comes first; with the flag set it is returned unchanged.
        boolean valid = super.validateParameters(parameterblock, stringbuffer);
        if(flag)
            return valid;
        if(valid)
        {
            // An empty array such as new double[0] gives length 0 and fails with the names[4]
            // message, while {0.0} or {1.5, 2.0} pass.
            int i = ((double[])parameterblock.getObjectParameter(0)).length;
            if(i >= 1)
                return true;
            stringbuffer.append(getName() + " " + se.a(names[4]));
            return false;
        } else
        {
            return false;
        }
    }

    public static RenderedOp a(RenderedImage renderedimage, double ad[], RenderingHints renderinghints)
    {
        // Rendered factory: mode names[3], source names[1], parameter names[0]; JAI.create returns
        // the RenderedOp node.
        javax.media.jai.ParameterBlockJAI q1 = new javax.media.jai.ParameterBlockJAI(names[2], names[3]);
        q1.setSource(names[1], renderedimage);
        q1.setParameter(names[0], ad);
        return javax.media.jai.JAI.create(names[2], q1, renderinghints);
    }

    public static RenderableOp a(RenderableImage renderableimage, double ad[], RenderingHints renderinghints)
    {
        // Differs from the rendered factory only in mode names[5] and the image type, and returns
        // a renderable node.
        javax.media.jai.ParameterBlockJAI q1 = new javax.media.jai.ParameterBlockJAI(names[2], names[5]);
        q1.setSource(names[1], renderableimage);
        q1.setParameter(names[0], ad);
        return javax.media.jai.JAI.createRenderable(names[2], q1, renderinghints);
    }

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
            // The Error passes unchanged out of the static initialisers that call this method.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // First decoding step: a string shorter than two characters gets its first character XORed.
    private static char[] toChars(String s)
    {
        // Gives a fresh array that fromChars then changes in place.
        char ac[] = s.toCharArray();
        if(ac.length == 1) // an empty text has nothing to unmask
            ac[0] ^= 0x15;
        return ac;
    }

    // Second decoding step: XORs each character with a five-value rolling key.
    private static String fromChars(char ac[])
    {
        int i = 0;
        while (i < ac.length)
        {
            int key;
            // Key by position mod 5: index 6 uses case 1, and index 9 uses the default branch.
            switch(i % 5)
            {
            case 0:
                key = 46;
                break;
            case 1:
                key = 22;
                break;
            case 2:
                key = 38;
                break;
            case 3:
                key = 106;
                break;
            default:
                key = 21;
                break;
            }
            ac[i] ^= key;
            i++;
        }
        // Interning lets equal decoded names share one String instance.
        return (new String(ac)).intern();
    }

}
