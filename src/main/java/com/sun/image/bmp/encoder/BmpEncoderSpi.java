/*
 * Describes the BMP codec: getEncoder hands out a new BmpEncoder on each call, getKeys returns the
 * MIME types, getValues the file extensions and getDescription the format name. Each of these
 * strings is unmasked once at class load by passing it through xorChars and then internChars.
 */
package com.sun.image.bmp.encoder;

import com.sun.image.encoding.ImageEncoder;
import com.sun.image.encoding.CodecDescriptor;

public class BmpEncoderSpi extends CodecDescriptor {
    public static final String formatName;
    public static final String extensions[] = {
      BmpEncoderSpi.internChars(
        BmpEncoderSpi.xorChars(
          ""
        )
      )
    };
    public static final String mimeTypes[] = {
      BmpEncoderSpi.internChars(
        BmpEncoderSpi.xorChars(
          ""
        )
      )
    };



  public boolean isSupported() {
    return false;
  }


  public ImageEncoder getEncoder() {
    return new BmpEncoder();
  }


  /**
   * Returns the same shared array on every call, not a copy.
   */
  public String[] getKeys() {
    return mimeTypes;
  }


  public String getDescription() {
    return formatName;
  }


  public String[] getValues() {
    return extensions;
  }


  static {
    // Runs after the array initializers above, since static initialization follows textual order.
    formatName = BmpEncoderSpi.internChars(BmpEncoderSpi.xorChars(""));
  }

  // Single-character strings carry an extra mask on their only character
  private static char[] xorChars(String charString) {
    char chars[] = charString.toCharArray();
    int mask = 0x7b;

    // Together with the index-0 mask of 20 in internChars, a one-character string ends up XORed
    // with 111 overall.
    if (chars.length == 1) {
      chars[0] = (char)(chars[0]^mask);
    }
    return chars;
  }



  // Strings are stored XOR-masked with a five-value repeating key
  private static String internChars(char[] chars) {
    int mask;

    for (int index = 0; index < chars.length; index++) {
      switch(index%5) {
      case 0: mask=20; break;
      case 1: mask=7; break;
      case 2: mask=25; break;
      case 3: mask=117; break;
      default: mask=123;
      }

      chars[index] = (char)(chars[index]^mask);
    }
    return new String(chars).intern();
  }



}
