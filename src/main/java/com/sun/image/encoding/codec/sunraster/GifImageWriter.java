/*
 * Front end of the encoder: it chooses a concrete writer for a raster and exposes one boolean
 * run-length option. open stores the output stream and, when the decoder's palette is a
 * ParamHolder, copies its run-length setting; setParam can change the setting as well. writeImage
 * builds the writer through createEncoder, runs it, and records the outcome in state for
 * getStatus. open must come before writeImage, because the output stream is only set there.
 */
package com.sun.image.encoding.codec.sunraster;

import com.sun.image.encoding.AttributeHolder;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.InputException;
import com.sun.image.encoding.param.ParamHolder;
import com.sun.imaging.stream.raster.RasterDecoder;
import com.sun.imaging.stream.raster.RasterEncoder;
import com.sun.image.util.ArrayEnumeration;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.OutputStream;
import java.util.Enumeration;

public class GifImageWriter extends RasterEncoder
    implements AttributeHolder
{

    public void enableRle()
    {
        setRleEnabled(true);
    }

    /**
     * Both writers share one GifHeaderWriter built from the raster. With switchFlag zero, an
     * IndexColorModel of 8 bits per pixel goes to IndexedImageWriter together with the run-length
     * setting. Anything else, such as a 4-bit indexed model or a direct colour model, goes to
     * TrueColorImageWriter, which never run-length encodes.
     */
    protected ImageEncoderBase createEncoder()
        throws EncoderException
    {
        int flag = ImageEncoderBase.switchFlag;
        RasterDecoder rasterdecoder = getRaster();
        GifHeaderWriter gifheaderwriter = new GifHeaderWriter(rasterdecoder);
        ColorModel colormodel = rasterdecoder.getColorModel();
        if(flag == 0 && colormodel instanceof IndexColorModel && colormodel.getPixelSize() == 8)
        {
            IndexedImageWriter indexedimagewriter = new IndexedImageWriter();
            indexedimagewriter.setRleEnabled(rleEnabled);
            indexedimagewriter.setup(gifheaderwriter, output, rasterdecoder);
            return indexedimagewriter;
        }
        TrueColorImageWriter truecolorimagewriter = new TrueColorImageWriter();
        truecolorimagewriter.setup(gifheaderwriter, output, rasterdecoder);
        return truecolorimagewriter;
    }

    public boolean writeImage()
        throws EncoderException
    {
        // state becomes 2 after a successful encode and 1 when an EncoderException is rethrown;
        // the method returns false on success.
        int status = 2;
        try
        {
            ImageEncoderBase imageencoderbase = createEncoder();
            imageencoderbase.encode();
        }
        catch(EncoderException encoderexception)
        {
            status = 1;
            state = status;
            throw encoderexception;
        }
        state = status;
        return false;
    }

    public AttributeHolder asOptions()
    {
        return this;
    }

    /**
     * Matching is case-insensitive; for the option key it returns the array of both allowed
     * Boolean values, and for any other key null.
     */
    public Object getValue(String s)
    {
        if(s.equalsIgnoreCase(PARAM_KEY))
            return SUPPORTED_VALUES;
        else
            return null;
    }

    public Object getDefaultValue(String s)
    {
        return null;
    }

    /**
     * With switchFlag zero, any key other than the option key fails with InputException, and an
     * accepted key is replaced by the string in errorMessages[2].
     */
    public String canonicalKey(String s)
        throws InputException
    {
        String key = s;
        if(ImageEncoderBase.switchFlag == 0)
        {
            if(!key.equalsIgnoreCase(PARAM_KEY))
                throw new InputException(errorMessages[0]);
            key = errorMessages[2];
        }
        return key;
    }

    public Enumeration getParamNames()
    {
        return new ArrayEnumeration(SUPPORTED_KEYS);
    }

    public int getStatus()
    {
        return state;
    }

    /**
     * If the palette is not a ParamHolder, the run-length setting keeps its current value, which
     * is true unless changed.
     */
    public void open(OutputStream outputstream, RasterDecoder rasterdecoder)
    {
        GifImageWriter gifimagewriter = this;
        if(ImageEncoderBase.switchFlag == 0)
        {
            output = outputstream;
            if(!(rasterdecoder.getPalette() instanceof ParamHolder))
                return;
            gifimagewriter = this;
        }
        gifimagewriter.setRleEnabled(((ParamHolder)rasterdecoder.getPalette()).isRleEnabled());
    }

    /**
     * The value must be a Boolean: another type raises InputException with errorMessages[1], and
     * an unknown key raises it with errorMessages[0]. A null value is not caught here and surfaces
     * as a NullPointerException.
     */
    public void setParam(String s, Object obj)
        throws InputException
    {
        if(s.equalsIgnoreCase(PARAM_KEY))
        {
            try
            {
                setRleEnabled(((Boolean)obj).booleanValue());
            }
            catch(ClassCastException classcastexception)
            {
                throw new InputException(errorMessages[1]);
            }
            return;
        }
        throw new InputException(errorMessages[0]);
    }

    void setRleEnabled(boolean flag)
    {
        rleEnabled = flag;
    }

    static final String PARAM_KEY;
    /**
     * Index 0 is used for unknown keys, index 1 for a value of the wrong type, and index 2 is the
     * key returned by canonicalKey.
     */
    private static String errorMessages[];
    static final boolean VERBOSE = true;
    /**
     * Holds 0 until writeImage runs, then 2 or 1 as set there.
     */
    protected int state;
    protected OutputStream output;
    protected boolean rleEnabled = true;
    static final Boolean SUPPORTED_VALUES[];
    static final String SUPPORTED_KEYS[];

    /**
     * Each string is built by XORing its characters in place with a key that repeats every five
     * positions, then interning the result; all four strings use the same key.
     */
    static 
    {
        String messages[] = new String[3];
        char chars[] = "".toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= 0x5e;
                break;

            case 1: // '\001'
                chars[i] ^= 0x79;
                break;

            case 2: // '\002'
                chars[i] ^= 0x71;
                break;

            case 3: // '\003'
                chars[i] ^= 0x17;
                break;

            default:
                chars[i] ^= 0x56;
                break;
            }
            i++;
        }
        PARAM_KEY = (new String(chars)).intern();
        chars = "".toCharArray();
        i = 0;
        while (i < chars.length)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= 0x5e;
                break;

            case 1: // '\001'
                chars[i] ^= 0x79;
                break;

            case 2: // '\002'
                chars[i] ^= 0x71;
                break;

            case 3: // '\003'
                chars[i] ^= 0x17;
                break;

            default:
                chars[i] ^= 0x56;
                break;
            }
            i++;
        }
        messages[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        i = 0;
        while (i < chars.length)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= 0x5e;
                break;

            case 1: // '\001'
                chars[i] ^= 0x79;
                break;

            case 2: // '\002'
                chars[i] ^= 0x71;
                break;

            case 3: // '\003'
                chars[i] ^= 0x17;
                break;

            default:
                chars[i] ^= 0x56;
                break;
            }
            i++;
        }
        messages[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        i = 0;
        while (i < chars.length)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= 0x5e;
                break;

            case 1: // '\001'
                chars[i] ^= 0x79;
                break;

            case 2: // '\002'
                chars[i] ^= 0x71;
                break;

            case 3: // '\003'
                chars[i] ^= 0x17;
                break;

            default:
                chars[i] ^= 0x56;
                break;
            }
            i++;
        }
        messages[2] = (new String(chars)).intern();
        errorMessages = messages;
        // The option accepts true and false and has a single key, so getParamNames enumerates
        // exactly one name.
        SUPPORTED_VALUES = new Boolean[] { Boolean.TRUE, Boolean.FALSE };
        SUPPORTED_KEYS = (new String[] {
            PARAM_KEY
        });
    }
}
