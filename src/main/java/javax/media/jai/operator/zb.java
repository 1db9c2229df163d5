/*
 * Describes a JAI operation with two sources and no parameters, with a rendered and a renderable
 * factory and one property generator. For the mode the rendered factory uses, the source check
 * requires both sources to carry an even number of bands. Any other mode passes once the
 * superclass accepts the sources. Strings are decoded at class load through toChars and fromChars.
 */
package javax.media.jai.operator;

import javax.media.jai.c.se;
import javax.media.jai.c.wb;
import javax.media.jai.c.b_2;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderableImage;

import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

public class zb extends javax.media.jai.OperationDescriptorImpl
{
    /**
     * Decoded names picked by index for modes, sources, the operation and a message key.
     */
    private static String names[] = {
        fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars(""))
    };

    /**
     * Resource key/value pairs; entries 3 and 5 have their values passed through se.a.
     */
    private static final String paramInfo[][] = {
        new String[] {fromChars(toChars("")), names[1]},
        new String[] {fromChars(toChars("")), names[1]},
        new String[] {fromChars(toChars("")), fromChars(toChars(""))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))},
        new String[] {fromChars(toChars("")), fromChars(toChars(""))},
        new String[] {fromChars(toChars("")), se.a(fromChars(toChars("")))}
    };

    /**
     * Holds names[0] and names[5], the same mode names the two factories pass to
     * ParameterBlockJAI; the constructor receives it in its mode slot.
     */
    private static final String paramNames[] = {
        names[0], names[5]
    };

    public zb()
    {
        // Two sources; the four nulls give no parameter names, classes, defaults or valid values.
        super(paramInfo, paramNames, 2, null, null, null, null);
    }

    protected boolean validateSources(String s, ParameterBlock parameterblock, StringBuffer stringbuffer)
    {
        boolean flag = wb.B;
        // The superclass verdict comes first; with the flag set it is returned unchanged.
        boolean valid = super.validateSources(s, parameterblock, stringbuffer);
        if(flag)
            return valid;
        if(valid)
        {
            // The band check applies only to mode names[0], matched ignoring case.
            if(s.equalsIgnoreCase(names[0]))
            {
                RenderedImage renderedimage = parameterblock.getRenderedSource(0);
                RenderedImage renderedimage1 = parameterblock.getRenderedSource(1);
                // A 4-band first source with a 2-band second passes; a 3-band first source fails
                // (3 % 2 = 1) before the second is read, with the same names[4] message as a
                // failing second.
                if(renderedimage.getSampleModel().getNumBands() % 2 == 0)
                {
                    if(renderedimage1.getSampleModel().getNumBands() % 2 == 0)
                        return true;
                    stringbuffer.append(getName() + " " + se.a(names[4]));
                    return false;
                } else
                {
                    stringbuffer.append(getName() + " " + se.a(names[4]));
                    return false;
                }
            } else
            {
                return true;
            }
        } else
        {
            return false;
        }
    }

    public javax.media.jai.PropertyGenerator[] getPropertyGenerators(String s)
    {
        // Each call builds a new array with one new b_2 instance, whatever mode string is passed.
        return (new javax.media.jai.PropertyGenerator[] {
            new b_2()
        });
    }

    public static RenderedOp a(RenderedImage renderedimage, RenderedImage renderedimage1, RenderingHints renderinghints)
    {
        // Rendered factory in mode names[0], so both sources go through the band check.
        javax.media.jai.ParameterBlockJAI q1 = new javax.media.jai.ParameterBlockJAI(names[1], names[0]);
        q1.setSource(names[3], renderedimage);
        q1.setSource(names[2], renderedimage1);
        return javax.media.jai.JAI.create(names[1], q1, renderinghints);
    }

    public static RenderableOp a(RenderableImage renderableimage, RenderableImage renderableimage1, RenderingHints renderinghints)
    {
        // Renderable factory in mode names[5], which validateSources passes without the band
        // check.
        javax.media.jai.ParameterBlockJAI q1 = new javax.media.jai.ParameterBlockJAI(names[1], names[5]);
        q1.setSource(names[3], renderableimage);
        q1.setSource(names[2], renderableimage1);
        return javax.media.jai.JAI.createRenderable(names[1], q1, renderinghints);
    }

    // First decoding step: a string shorter than two characters gets its first character XORed.
    private static char[] toChars(String s)
    {
        // Gives a fresh array that fromChars then changes in place.
        char ac[] = s.toCharArray();
        if(ac.length == 1) // an empty text has nothing to unmask
            ac[0] ^= 0x61;
        return ac;
    }

    // Second decoding step: XORs each character with a five-value rolling key.
    private static String fromChars(char ac[])
    {
        int i = 0;
        while (i < ac.length)
        {
            int key;
            // Key by position mod 5: index 3 uses case 3, and index 5 starts again at case 0.
            switch(i % 5)
            {
            case 0:
                key = 103;
                break;
            case 1:
                key = 76;
                break;
            case 2:
                key = 16;
                break;
            case 3:
                key = 75;
                break;
            default:
                key = 97;
                break;
            }
            ac[i] ^= key;
            i++;
        }
        // Interning lets equal decoded names share one String instance.
        return (new String(ac)).intern();
    }

}
