/*
 * Describes the encoder to the codec framework. getKeys, getValues and getDescription return
 * string constants built once at class load, isSupported reports false, and getEncoder returns a
 * new GifEncoder on each call.
 */
package com.sun.gif.encoder;

import com.sun.image.encoding.CodecDescriptor;
import com.sun.image.encoding.ImageEncoder;
import com.sun.image.dither.Marker;

/**
 * <code>PngEncoderDescriptor</code> identifies the property keys and
 * values of the encoder and creates the encoder.
 *
 * @see com.sun.image.encoding.CodecDescriptor
 *
 */

public class PngEncoderDescriptor extends CodecDescriptor implements Marker {
    /**
     * Each constant is passed through decodeToChars and then decodeToString, which XOR the
     * characters in place.
     */
    public static final String[] paramNames =
	{decodeToString(decodeToChars(""))};

    public static final String[] paramClasses =
	{decodeToString(decodeToChars(""))};
    public static final String operationName =
	decodeToString(decodeToChars(""));

    public PngEncoderDescriptor(){}

    public boolean isSupported() {
	return false;
    }

    public ImageEncoder getEncoder() {
	return new GifEncoder();
    }

    /**
     * Keys come from paramClasses, while getValues returns paramNames.
     */
    public String[] getKeys() {
	return this.paramClasses;
    }

    public String getDescription() {
	return this.operationName;
    }

    public String[] getValues() {
	return this.paramNames;
    }

    /**
     * Changes the input only when it is exactly one character long, by XORing that character with
     * 0x65. Empty or longer input passes through unchanged.
     */
    private static char[] decodeToChars(String s) {
	char[] ca = s.toCharArray();
	// only single characters are masked here
	if (ca.length == 1) {
	    ca[0] ^= (0x65);
	}
        return ca;
	}

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, then interns the
     * result so equal constants share one instance.
     */
    private static String decodeToString(char[] ca) {
	    for (int i = 0; i < ca.length; i++) {
		    switch (i % 5) {
		        case 0:
			        ca[i] ^= (0x3e);
			        break;
		        case 1:
			        ca[i] ^= (0x79);
			        break;
		        case 2:
			        ca[i] ^= (0x2e);
			        break;
		        case 3:
			        ca[i] ^= (0x38);
			        break;
		        default:
			        ca[i] ^= (0x65);
		    }
		}
        return new String(ca).intern();
	}
}
