/*
 * Describes the codec: getEncoder returns a new GifImageWriter on each call, getKeys returns the
 * MIME types, getValues the file suffixes, getDescription the format name, and isSupported reports
 * false. The strings are built once at class load by passing constants through toXorChars and then
 * xorToString.
 */
package com.sun.image.encoding.codec.sunraster;

import com.sun.image.encoding.CodecDescriptor;
import com.sun.image.encoding.ImageEncoder;

public class GifWriterProvider extends CodecDescriptor
{

    /**
     * getValues and getKeys return these arrays themselves, so a caller that changes an element
     * changes it for every later caller.
     */
    public static final String fileSuffixes[];
    public static final String mimeTypes[];
    public static final String formatName = xorToString(toXorChars(""));

    static 
    {
        fileSuffixes = (new String[] {
            xorToString(toXorChars(""))
        });
        mimeTypes = (new String[] {
            xorToString(toXorChars(""))
        });
    }

    public GifWriterProvider()
    {
    }

    public boolean isSupported()
    {
        return false;
    }

    public ImageEncoder getEncoder()
    {
        return new GifImageWriter();
    }

    public String[] getKeys()
    {
        return mimeTypes;
    }

    public String getDescription()
    {
        return formatName;
    }

    public String[] getValues()
    {
        return fileSuffixes;
    }

    /**
     * Only a string of exactly one character is altered, by XORing that character with 0x14; empty
     * and longer strings come back as their plain character arrays.
     */
    private static char[] toXorChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length >= 2 || chars.length == 0)
            return chars;
        chars[0] ^= 0x14;
        return chars;
    }

    /**
     * XORs the characters in place with a key that cycles every five positions, then interns the
     * result so equal names share one instance.
     */
    private static String xorToString(char chars[])
    {
        int i = 0;
        while (i < chars.length)
        {
            switch(i % 5)
            {
            case 0: // '\0'
                chars[i] ^= 0x7f;
                break;

            case 1: // '\001'
                chars[i] ^= 0x54;
                break;

            case 2: // '\002'
                chars[i] ^= 0x5c;
                break;

            case 3: // '\003'
                chars[i] ^= 0x66;
                break;

            default:
                chars[i] ^= 0x14;
                break;
            }
            i++;
        }
        return (new String(chars)).intern();
    }
}
