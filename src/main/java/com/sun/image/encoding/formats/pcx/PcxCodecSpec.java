/*
 * Describes the PCX codec: createDecoder returns a new PcxReader on each call, while the name,
 * extension and MIME-type getters return static strings restored once at class load. Each string
 * passes through toChars and then decodeString, which xor it back. The getters return the shared
 * static arrays themselves, so a caller that changes an element changes it for every later caller.
 */
package com.sun.image.encoding.formats.pcx;

import com.sun.image.encoding.Codec;
import com.sun.image.encoding.Decoder;

/**
  * A codec spec for PCX format
  *
  */
public class PcxCodecSpec extends Codec {
        
        public static final byte[] magic = null;
        public static final String name = decodeString(toChars(""));
        public static final String[] primaryNames =
                {decodeString(toChars(""))};
        public static final String[] aliases =
                {decodeString(toChars(""))};
        
        public PcxCodecSpec() { }
        
        public Decoder createDecoder() {
        return new PcxReader();
        }
        
        public String[] getExtensions() {
        return aliases;
        }
        
        public String getName() {
        return name;
        }
        
        public byte[] getSignature() {
       // not provided
        return magic;
        }
        
      public String[] getMimeTypes() {
      return primaryNames;
      }

      // a single character gets an extra xor before decoding
      private static char[] toChars(String value) {
          char c1[] = value.toCharArray();
      if (c1.length == 1)
              c1[0] = (char)(c1[0] ^ '/');
      return c1;
      }
      
      private static String decodeString(char chars[]) {
        int k,l;
       // The key index is k % 5, so characters past the fifth reuse the key from its start; chars
       // is overwritten in place and then wrapped in a String.
       for(k = 0,l = chars.length; k < l; k++)
               chars[k] = (char)(chars[k] ^ "/S\u0019m/"
            .charAt(k % 5));
      
      
      return new String(chars).intern();
      }
      
}
