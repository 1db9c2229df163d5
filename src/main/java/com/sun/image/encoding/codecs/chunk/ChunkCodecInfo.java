/*
 * Supplies the chunk codec's name, MIME type, extension and signature to the Codec framework, and
 * makes a new ChunkDecoder on each createDecoder call. Each string is built once at class load by
 * passing it through toXorChars and then xorDecode, and the getters return the shared static
 * arrays themselves.
 */
package com.sun.image.encoding.codecs.chunk;

import com.sun.image.encoding.Codec;
import com.sun.image.encoding.Decoder;
import com.sun.image.dither.Marker;

/**
 * Describes the codec that is decoded by {@link ChunkDecoder}.
 */

public class ChunkCodecInfo extends Codec implements Marker
{
  /**
   * An empty array rather than null, so getSignature never returns null for this codec.
   */
  public final static byte[] signature = new byte [] {};

  public final static String name = xorDecode(toXorChars(""));

  public final static String[] mimeTypes =
  {
    xorDecode(toXorChars(""))
  };

  public final static String[] extensions =
  {
    xorDecode(toXorChars(""))
  };

  public Decoder createDecoder()
  {
    return new ChunkDecoder();
  }

  public String[] getExtensions() {
    return extensions;
  }

  public String getName() {
    return name;
  }

  public byte[] getSignature() {
    return signature;
  }

  public String[] getMimeTypes() {
    return mimeTypes;
  }

  /**
   * Only a one-char input is changed, by XORing its single char with 0x3d; empty and longer inputs
   * come back as their plain char arrays.
   */
  private static char[] toXorChars(String clearChars)
  {
    char[] chars = clearChars.toCharArray();
    if (chars.length < 2) {
      if (chars.length == 0) return chars;
      chars[0] ^= 0x3d;
    }
    return chars;
  }

  /**
   * The key is chosen by index modulo 5, so index 0 uses 28, index 4 uses 61 and index 5 wraps
   * back to 28; the result is interned.
   */
  private static String xorDecode(char[] chars)
  {
    int permute = 0; // cycles from 0 to 4

    for (int i = 0; i < chars.length; ++i)
    {
      switch (permute)
      {
      case 0: chars[i] ^= 28; break;
      case 1: chars[i] ^= 112; break;
      case 2: chars[i] ^= 106; break;
      case 3: chars[i] ^= 17; break;
      default: chars[i] ^= 61;
      }
      if (++permute > 4) permute = 0;
    }
    return new String(chars).intern();
  }
}
