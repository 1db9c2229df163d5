/*
 * Describes a codec whose createDecoder returns a new PictDecoder on each call, while the name,
 * extension and MIME-type getters return static values restored at class load by the same
 * toChars-then-decodeString xor steps. getExtensions returns the two-element aliases array and
 * getMimeTypes the one-element primaryNames array, both shared rather than copied.
 */
package com.sun.image.pict;

import com.sun.image.encoding.Codec;
import com.sun.image.encoding.Decoder;

/**
  * Codec description whose reader is {@link PictDecoder}.
  */
public class BitmapCodecSpec extends Codec {
        
        public static final byte[] magic = null;
        public static final String name = decodeString(toChars(""));
        public static final String[] primaryNames = {decodeString(toChars(""))};
        public static final String[] aliases =
                {
                        decodeString(toChars("")),
                        decodeString(toChars("")),
                };
        
        public BitmapCodecSpec() {
        }
        
        public Decoder createDecoder() {
                return new PictDecoder();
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
  char c[] = value.toCharArray();
  // Only a one-character string gets this extra xor with 'L'; empty or longer input goes to
  // decodeString unchanged.
  if (c.length == 1)
        c[0] = (char)(c[0] ^ 'L');
return c;
}

private static String decodeString(char chars[]) {
  int k,l;
    for (k = 0,l = chars.length; k < l; k++)
        chars[k] = (char)(chars[k] ^ "0IcVL".charAt(k % 5));
       

    // Interning makes equal restored strings share one instance.
    return new String(chars).intern();
}


}
