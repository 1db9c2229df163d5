/*
 * Describes a renderable-only JAI operation with one source and five parameters: a RenderedOp, an
 * Integer and three Floats. When the RenderedOp parameter is missing, validateParameters builds it
 * by chaining two RenderedOps. The first gets a separable 5x5 kernel and border-extender hints.
 * The second takes the first as its source, with fixed float arguments and an interpolation
 * object. The static factory a fills a ParameterBlockJAI by name and asks JAI for a renderable
 * node. All names, messages and class names are decoded at class load through toChars and then
 * fromChars.
 */
package javax.media.jai.operator;

import javax.media.jai.c.se;
import javax.media.jai.c.wb;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

public class yd extends javax.media.jai.OperationDescriptorImpl
{
    /**
     * Lazy class caches: each conditional that reads one loads its class only while the field is
     * still null, then stores it for later readers.
     */
    static Class renderedOpClass;
    static Class integerClass;
    static Class floatClass;
    static Class sourceClass;
    /**
     * Decoded name table; operation, mode, source and parameter names and message keys below are
     * picked by index, so reordering it changes what every call receives.
     */
    private static String names[] = {
        fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), 
        fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars(""))
    };

    /**
     * Resource key/value pairs handed to the superclass; some values are first passed through
     * se.a.
     */
    private static final String[][] paramInfo = {
        new String[] {fromChars(toChars("")), names[5]},
        new String[] {fromChars(toChars("")), names[5]},
        new String[] {fromChars(toChars("")), fromChars(toChars(""))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), fromChars(toChars(""))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))}
    };

    /**
     * Parameter classes in parameter order. The three float entries share floatClass, so once the
     * first of them stores a class, the next two reuse it.
     */
    private static final Class paramClasses[] = {
        renderedOpClass == null ? (renderedOpClass = classForName(fromChars(toChars("")))) : renderedOpClass,
        integerClass == null ? (integerClass = classForName(fromChars(toChars("")))) : integerClass,
        floatClass == null ? (floatClass = classForName(fromChars(toChars("")))) : floatClass,
        floatClass == null ? (floatClass = classForName(fromChars(toChars("")))) : floatClass,
        floatClass == null ? (floatClass = classForName(fromChars(toChars("")))) : floatClass
    };

    /**
     * Same order as paramClasses and defaultValues: index 0 is the RenderedOp, 1 the Integer
     * (default 64), and 2 to 4 the Floats (defaults 0, 0 and 1).
     */
    private static final String[] paramNames = {
        names[2], names[1], names[7], names[6], names[0]
    };

    /**
     * The null default for parameter 0 is what triggers the built chain in validateParameters when
     * a caller gives none.
     */
    private static final Object[] defaultValues = {
        null,
        new Integer(64),
        new Float(0F),
        new Float(0F),
        new Float(1.0F)
    };

    /**
     * Symmetric taps summing to 1.0 (0.05+0.25+0.4+0.25+0.05), used as both the horizontal and
     * vertical halves, so the centre weight is 0.4*0.4 = 0.16 and a corner weight is 0.05*0.05 =
     * 0.0025.
     */
    private static final float kernel[] = {
        0.05F, 0.25F, 0.4F, 0.25F, 0.05F
    };

    public yd()
    {
        // Passes null for one source-class group and a single lazily loaded source class in the
        // next, then the parameter classes, names and defaults.
        super(paramInfo, null, new Class[] {
            sourceClass == null ? (sourceClass = classForName(names[12])) : sourceClass
        }, paramClasses, paramNames, defaultValues);
    }

    public boolean isRenderedSupported()
    {
        return false;
    }

    public boolean isRenderableSupported()
    {
        return true;
    }

    protected boolean validateParameters(ParameterBlock parameterblock, StringBuffer stringbuffer)
    {
        boolean flag = wb.B;
        // Builds the default when the flag is set, the block has no parameters, or parameter 0 is
        // null; otherwise the caller's RenderedOp is kept.
        if(flag || parameterblock.getNumParameters() == 0 || parameterblock.getObjectParameter(0) == null)
        {
            // With the flag set, the kernel goes into the caller's block itself and the hints stay untouched.
            ParameterBlock parameterblock1 = flag ? parameterblock : new ParameterBlock();
            // The origin kernel.length / 2 = 2 puts the kernel centre on the output pixel.
            parameterblock1.add(new javax.media.jai.KernelJAI(kernel.length, kernel.length, kernel.length / 2, kernel.length / 2, kernel, kernel));
            javax.media.jai.BorderExtender hintValue = javax.media.jai.BorderExtender.createInstance(1);
            // Hints come from the default JAI instance; when none exist, a new map holding only
            // the border key is made.
            RenderingHints renderinghints = javax.media.jai.JAI.getDefaultInstance().getRenderingHints();
            if(!flag)
            {
                if(renderinghints == null)
                {
                    renderinghints = new RenderingHints(javax.media.jai.JAI.KEY_BORDER_EXTENDER, hintValue);
                } else
                {
                    renderinghints.put(javax.media.jai.JAI.KEY_BORDER_EXTENDER, hintValue);
                }
            }
            // The first RenderedOp, named by names[9], takes the kernel block; its node becomes
            // the source of the second.
            RenderedOp renderedop = new RenderedOp(names[9], parameterblock1, renderinghints);
            ParameterBlock parameterblock2 = new ParameterBlock();
            parameterblock2.addSource(renderedop);
            // Four floats in the order 0.5, 0.5, 0.0, 0.0, then interpolation type 0, which is
            // nearest neighbour in JAI.
            parameterblock2.add(new Float(0.5F)).add(new Float(0.5F));
            parameterblock2.add(new Float(0.0F)).add(new Float(0.0F));
            parameterblock2.add(javax.media.jai.Interpolation.getInstance(0));
            RenderedOp renderedop1 = new RenderedOp(names[11], parameterblock2, null);
            // Overwrites parameter 0, so the superclass check below sees a RenderedOp there.
            parameterblock.set(renderedop1, 0);
        }
        // With the flag set, the superclass verdict is returned and the range checks are skipped.
        boolean valid = super.validateParameters(parameterblock, stringbuffer);
        if(flag)
            return valid;
        if(valid)
        {
            // Parameter 1 must be at least 1: the default 64 passes, while 0 or -3 fail with the
            // names[10] message.
            int i = parameterblock.getIntParameter(1);
            if(i > 0)
            {
                // Reached only after parameter 1 passes, so a block that fails both checks reports
                // only the parameter 1 message.
                float f = parameterblock.getFloatParameter(4);
                // Only negative and zero values are rejected.
                if(!(f <= 0.0F))
                    return true;
                stringbuffer.append(getName() + " " + se.a(names[8]));
                return false;
            }
            stringbuffer.append(getName() + " " + se.a(names[10]));
            return false;
        } else
        {
            return false;
        }
    }

    /**
     * Sets every value by name into a block for operation names[5] in mode names[3]. A null
     * renderedop leaves parameter 0 null, which validateParameters replaces with its built
     * default.
     */
    public static RenderableOp a(RenderedImage renderedimage, RenderedOp renderedop, Integer integer, Float float1, Float float2, Float float3, RenderingHints renderinghints)
    {
        javax.media.jai.ParameterBlockJAI q1 = new javax.media.jai.ParameterBlockJAI(names[5], names[3]);
        q1.setSource(names[4], renderedimage);
        q1.setParameter(names[2], renderedop);
        q1.setParameter(names[1], integer);
        q1.setParameter(names[7], float1);
        q1.setParameter(names[6], float2);
        q1.setParameter(names[0], float3);
        return javax.media.jai.JAI.createRenderable(names[5], q1, renderinghints);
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
            ac[0] ^= 0x17;
        return ac;
    }

    // Second decoding step: XORs each character with a five-value rolling key.
    private static String fromChars(char ac[])
    {
        int i = 0;
        while (i < ac.length)
        {
            int key;
            // The key is chosen by position mod 5, so index 7 uses case 2 and index 10 starts
            // again at case 0.
            switch(i % 5)
            {
            case 0:
                key = 11;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 89;
                break;
            case 3:
                key = 118;
                break;
            default:
                key = 23;
                break;
            }
            ac[i] ^= key;
            i++;
        }
        // Interning lets equal decoded names share one String instance.
        return (new String(ac)).intern();
    }
}
