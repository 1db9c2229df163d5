/*
 * Byte-array helper that reads and writes fixed-width integers and strings at given offsets in
 * buffer. writeInt always writes the low byte first and readUnsigned always reads the high byte
 * first, while writeIntInto and toBytes follow the bigEndian field. Signed reads and string
 * matching pass buffer on to inherited IoUtils helpers. The static skipChecks flag, also read by
 * ExifTags, makes the integer loops handle at most one byte.
 */
package app.exif;

import java.io.UnsupportedEncodingException;

import app.media.IoUtils;

public class TiffBuffer extends IoUtils {
   static final byte CODE_MINUS_64 = -64;
   static final byte CODE_MINUS_63 = -63;
   static final byte CODE_MINUS_62 = -62;
   static final byte CODE_MINUS_61 = -61;
   public final byte CODE_MINUS_60 = -60;
   static final byte CODE_MINUS_59 = -59;
   static final byte CODE_MINUS_58 = -58;
   static final byte CODE_MINUS_57 = -57;
   static final byte CODE_MINUS_56 = -56;
   static final byte CODE_MINUS_55 = -55;
   static final byte CODE_MINUS_54 = -54;
   static final byte CODE_MINUS_53 = -53;
   static final byte CODE_MINUS_51 = -51;
   static final byte CODE_MINUS_50 = -50;
   static final byte CODE_MINUS_49 = -49;
   static final byte CODE_MINUS_48 = -48;
   static final byte CODE_MINUS_47 = -47;
   static final byte CODE_MINUS_46 = -46;
   static final byte CODE_MINUS_45 = -45;
   static final byte CODE_MINUS_44 = -44;
   static final byte CODE_MINUS_43 = -43;
   static final byte CODE_MINUS_42 = -42;
   static final byte CODE_MINUS_41 = -41;
   static final byte CODE_MINUS_40 = -40;
   static final byte CODE_MINUS_39 = -39;
   static final byte CODE_MINUS_38 = -38;
   public final byte CODE_MINUS_37 = -37;
   public final byte CODE_MINUS_36 = -36;
   public final byte CODE_MINUS_35 = -35;
   public final byte CODE_MINUS_34 = -34;
   public final byte CODE_MINUS_33 = -33;
   static final byte CODE_MINUS_32 = -32;
   static final byte CODE_MINUS_20 = -20;
   static final byte CODE_MINUS_2 = -2;
   static final byte CODE_MINUS_1 = -1;
   /**
    * Passed to readSignedInt on every readIntChecked call; bigEndian is read only by writeIntInto.
    */
   boolean checkedMode;
   boolean bigEndian;
   protected byte[] buffer;
   public static boolean skipChecks;
   private static String charsetName;

   static {
      // the charset name is stored xor-encoded by character position
      char[] chars = "".toCharArray();
      // Keys cycle 76, 26, 124, 100, 72 by index % 5; for example, index 6 uses key 26.
      int index = 0;

      while (index < chars.length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 76;
            break;
         case 1:
            key = 26;
            break;
         case 2:
            key = 124;
            break;
         case 3:
            key = 100;
            break;
         default:
            key = 72;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      charsetName = (new String(chars)).intern();
   }

   /**
    * Example: value 0x1234 with length 2 writes 0x34 and then 0x12, and returns offset + 2 as the
    * next write position, even when skipChecks cut the loop short.
    */
   int writeInt(int offset, int value, int length) {
      boolean stopEarly = skipChecks;
      int index = 0;
      int shift = 0;

      while(index < length) {
         buffer[offset + index] = (byte)(value >> shift);
         ++index;
         shift += 8;
         if (stopEarly) {
            break;
         }
      }

      return offset + length;
   }

   /**
    * Example: bytes 0x01, 0x02 give 258. With length 4 and a high first byte of 0x80 or more, the
    * int becomes negative.
    */
   int readUnsigned(int offset, int length) {
      boolean stopEarly = skipChecks;
      int result = 0;
      int index = 0;

      while(index < length) {
         int next = (result << 8) + (buffer[offset + index] & 255);
         if (stopEarly) {
            return next;
         }

         result = next;
         ++index;
      }

      return result;
   }

   int readInt(int offset, int length) {
      return this.readIntChecked(offset, length, false);
   }

   int readIntChecked(int offset, int length, boolean flag) {
      return readSignedInt(this.buffer, offset, length, flag, this.checkedMode);
   }

   /**
    * With skipChecks set, the big-endian branch is skipped and at most one byte is written, at
    * offset when bigEndian is false and at offset + 1 when it is true.
    */
   void writeIntInto(byte[] target, int offset, int value, int length) {
      boolean stopEarly = skipChecks;
      int start = this.bigEndian ? 1 : 0;

      if (!stopEarly) {
         if (start != 0) {
            int index = 0;

            while(index < length) {
               // Fills from the last slot backwards, so 0x0102 with length 2 gives 0x01, 0x02. The
               // >>= is an arithmetic shift, so a negative value pads the high bytes with 0xFF.
               target[offset + length - index - 1] = (byte)(value & 255);
               value >>= 8;
               ++index;
            }

            return;
         }

         start = 0;
      }

      int index = start;

      while(index < length) {
         target[offset + index] = (byte)(value & 255);
         value >>= 8;
         ++index;
         if (stopEarly) {
            break;
         }
      }
   }

   byte[] toBytes(int value, int length) {
      byte[] bytes = new byte[length];
      this.writeIntInto(bytes, 0, value, length);
      return bytes;
   }

   /**
    * Returns null when the JVM lacks charsetName, so callers must allow for null.
    */
   String readString(int offset, int length) {
      String text;
      try {
         text = new String(this.buffer, offset, length, charsetName);
      } catch (UnsupportedEncodingException e) {
         text = null;
      }

      return text;
   }

   boolean matchesString(int offset, String text) {
      return matchesAt(this.buffer, offset, text);
   }
}
