/*
 * Describes the encoder through the CodecDescriptor API. getKeys, getValues and getDescription
 * return static strings built at class load by decodeChars and then decodeString. getEncoder
 * returns a new BmpWriter on every call. isSupported returns false.
 */
package com.sun.bmp;

import com.sun.image.encoding.CodecDescriptor;
import com.sun.image.encoding.ImageEncoder;


public class BmpWriterSpi extends CodecDescriptor
{
    public static final String[] fileSuffixes = { decodeString(decodeChars("")) };


    public static final String[] mimeTypes =
        new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
        };




    public BmpWriterSpi()
    {
    }


    public String getDescription()
    {
        return formatName;
    }

    public boolean isSupported()
    {
        return false;
    }

    /**
     * Returns the static array itself, so any change a caller makes is seen by every later caller.
     */
    public String[] getKeys()
    {
        return mimeTypes;
    }

    public String[] getValues()
    {
        return fileSuffixes;
    }

    public ImageEncoder getEncoder()
    {
        return new BmpWriter();
    }

    public static final String formatName = decodeString(decodeChars(""));

    /**
     * Changes the input only when it is exactly one character long, XORing that character with 28.
     * Longer arrays and empty arrays are returned unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length >= 2 || ac.length == 0)
            return ac;
        ac[0] ^= 28;
        return ac;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5 (20, 90, 120, 62,
     * 28), so position 7 uses 120. The result is then interned.
     */
    private static String decodeString(char c[])
    {
        int i = 0;
        while (i < c.length)
        {
            switch (i % 5)
            {
                case 0:
                    c[i++] ^= 20;
                    break;
                case 1:
                    c[i++] ^= 90;
                    break;
                case 2:
                    c[i++] ^= 120;
                    break;
                case 3:
                    c[i++] ^= 62;
                    break;
                default:
                    c[i++] ^= 28;
                    break;
            }
        }
        return (new String(c)).intern();
    }
}
