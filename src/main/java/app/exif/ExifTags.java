/*
 * Holds static lookup data for numeric tag ids: two tables pairing each id with a name, arrays of
 * type and format names, and a small set of names chosen by flag bits. The static initializer
 * builds every name by passing an encoded literal through decodeChars and then decodeString, then
 * copies each table row into a Hashtable keyed by the boxed id, so a lookup is a single hash
 * probe. The name getters read TiffBuffer.skipChecks, a static flag shared with the buffer code,
 * to decide whether an unknown id gives null or a generated fallback name.
 */
package app.exif;

import java.util.Hashtable;

/**
 * Every member is static, and all the data is fixed once class initialization finishes.
 */
public final class ExifTags {
   /**
    * Each row is {Integer id, String name}. The rows are read only while primaryTags is being
    * filled, so editing this array later does not change what lookups return.
    */
   static final Object[][] primaryTagTable;
   static final Object[][] secondaryTagTable;
   /**
    * Public and mutable; getTypeName indexes it from 1, not 0.
    */
   public static String[] typeNames;
   public static String[] formatNames;
   /**
    * Raw Hashtable from Integer id to String name. Keys must be Integer, because a Long or Short
    * with the same value is not equal to it and would miss.
    */
   static Hashtable primaryTags;
   static Hashtable secondaryTags;
   /**
    * Indices 0 to 7 are the flag names returned by getFlagName, and index 8 is the prefix of the
    * fallback name for unknown tags.
    */
   private static String[] strings;

   static {
      // The order of these nine entries carries their meaning, because callers pick them by
      // position, so inserting an entry shifts every later index.
      strings = (new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});
      // The rows need not be sorted, since they are only hashed. If an id appears in two rows,
      // Hashtable.put keeps the name from the later row.
      primaryTagTable = new Object[][]{{new Integer(254), decodeString(decodeChars(""))}, {new Integer(256), decodeString(decodeChars(""))}, {new Integer(257), decodeString(decodeChars(""))}, {new Integer(258), decodeString(decodeChars(""))}, {new Integer(259), decodeString(decodeChars(""))}, {new Integer(262), decodeString(decodeChars(""))}, {new Integer(266), decodeString(decodeChars(""))}, {new Integer(269), decodeString(decodeChars(""))}, {new Integer(270), decodeString(decodeChars(""))}, {new Integer(271), decodeString(decodeChars(""))}, {new Integer(272), decodeString(decodeChars(""))}, {new Integer(273), decodeString(decodeChars(""))}, {new Integer(274), decodeString(decodeChars(""))}, {new Integer(277), decodeString(decodeChars(""))}, {new Integer(278), decodeString(decodeChars(""))}, {new Integer(279), decodeString(decodeChars(""))}, {new Integer(282), decodeString(decodeChars(""))}, {new Integer(283), decodeString(decodeChars(""))}, {new Integer(284), decodeString(decodeChars(""))}, {new Integer(296), decodeString(decodeChars(""))}, {new Integer(301), decodeString(decodeChars(""))}, {new Integer(305), decodeString(decodeChars(""))}, {new Integer(306), decodeString(decodeChars(""))}, {new Integer(315), decodeString(decodeChars(""))}, {new Integer(318), decodeString(decodeChars(""))}, {new Integer(319), decodeString(decodeChars(""))}, {new Integer(330), decodeString(decodeChars(""))}, {new Integer(347), decodeString(decodeChars(""))}, {new Integer(342), decodeString(decodeChars(""))}, {new Integer(512), decodeString(decodeChars(""))}, {new Integer(513), decodeString(decodeChars(""))}, {new Integer(514), decodeString(decodeChars(""))}, {new Integer(529), decodeString(decodeChars(""))}, {new Integer(530), decodeString(decodeChars(""))}, {new Integer(531), decodeString(decodeChars(""))}, {new Integer(532), decodeString(decodeChars(""))}, {new Integer(33421), decodeString(decodeChars(""))}, {new Integer(33422), decodeString(decodeChars(""))}, {new Integer(33423), decodeString(decodeChars(""))}, {new Integer(33432), decodeString(decodeChars(""))}, {new Integer(33434), decodeString(decodeChars(""))}, {new Integer(33437), decodeString(decodeChars(""))}, {new Integer(33723), decodeString(decodeChars(""))}, {new Integer(34665), decodeString(decodeChars(""))}, {new Integer(34675), decodeString(decodeChars(""))}, {new Integer(34850), decodeString(decodeChars(""))}, {new Integer(34852), decodeString(decodeChars(""))}, {new Integer(34853), decodeString(decodeChars(""))}, {new Integer(34855), decodeString(decodeChars(""))}, {new Integer(34856), decodeString(decodeChars(""))}, {new Integer(36864), decodeString(decodeChars(""))}, {new Integer(36867), decodeString(decodeChars(""))}, {new Integer(36868), decodeString(decodeChars(""))}, {new Integer(37121), decodeString(decodeChars(""))}, {new Integer(37122), decodeString(decodeChars(""))}, {new Integer(37377), decodeString(decodeChars(""))}, {new Integer(37378), decodeString(decodeChars(""))}, {new Integer(37379), decodeString(decodeChars(""))}, {new Integer(37380), decodeString(decodeChars(""))}, {new Integer(37381), decodeString(decodeChars(""))}, {new Integer(37382), decodeString(decodeChars(""))}, {new Integer(37383), decodeString(decodeChars(""))}, {new Integer(37384), decodeString(decodeChars(""))}, {new Integer(37385), decodeString(decodeChars(""))}, {new Integer(37386), decodeString(decodeChars(""))}, {new Integer(37500), decodeString(decodeChars(""))}, {new Integer(37510), decodeString(decodeChars(""))}, {new Integer(37520), decodeString(decodeChars(""))}, {new Integer(37521), decodeString(decodeChars(""))}, {new Integer(37522), decodeString(decodeChars(""))}, {new Integer(40960), decodeString(decodeChars(""))}, {new Integer(40961), decodeString(decodeChars(""))}, {new Integer(40962), decodeString(decodeChars(""))}, {new Integer(40963), decodeString(decodeChars(""))}, {new Integer(40965), decodeString(decodeChars(""))}, {new Integer(41483), decodeString(decodeChars(""))}, {new Integer(41484), decodeString(decodeChars(""))}, {new Integer(41486), decodeString(decodeChars(""))}, {new Integer(41487), decodeString(decodeChars(""))}, {new Integer(41488), decodeString(decodeChars(""))}, {new Integer(41492), decodeString(decodeChars(""))}, {new Integer(41493), decodeString(decodeChars(""))}, {new Integer(41495), decodeString(decodeChars(""))}, {new Integer(41728), decodeString(decodeChars(""))}, {new Integer(41729), decodeString(decodeChars(""))}, {new Integer(41989), decodeString(decodeChars(""))}, {new Integer(41994), decodeString(decodeChars(""))}, {new Integer(41985), decodeString(decodeChars(""))}, {new Integer(41993), decodeString(decodeChars(""))}, {new Integer(41987), decodeString(decodeChars(""))}, {new Integer(41988), decodeString(decodeChars(""))}, {new Integer(41992), decodeString(decodeChars(""))}, {new Integer(41991), decodeString(decodeChars(""))}, {new Integer(41986), decodeString(decodeChars(""))}, {new Integer(41988), decodeString(decodeChars(""))}, {new Integer(50341), decodeString(decodeChars(""))}, {new Integer(41990), decodeString(decodeChars(""))}};
      secondaryTagTable = new Object[][]{{new Integer(2053), decodeString(decodeChars(""))}, {new Integer(2058), decodeString(decodeChars(""))}, {new Integer(2059), decodeString(decodeChars(""))}, {new Integer(2060), decodeString(decodeChars(""))}, {new Integer(2061), decodeString(decodeChars(""))}, {new Integer(2064), decodeString(decodeChars(""))}, {new Integer(2070), decodeString(decodeChars(""))}, {new Integer(2071), decodeString(decodeChars(""))}, {new Integer(4106), decodeString(decodeChars(""))}, {new Integer(4112), decodeString(decodeChars(""))}, {new Integer(4113), decodeString(decodeChars(""))}, {new Integer(4118), decodeString(decodeChars(""))}, {new Integer(4124), decodeString(decodeChars(""))}, {new Integer(6147), decodeString(decodeChars(""))}, {new Integer(6148), decodeString(decodeChars(""))}, {new Integer(6150), decodeString(decodeChars(""))}, {new Integer(6151), decodeString(decodeChars(""))}, {new Integer(6155), decodeString(decodeChars(""))}, {new Integer(6158), decodeString(decodeChars(""))}, {new Integer(6160), decodeString(decodeChars(""))}, {new Integer(6163), decodeString(decodeChars(""))}, {new Integer(6164), decodeString(decodeChars(""))}, {new Integer(6167), decodeString(decodeChars(""))}, {new Integer(6168), decodeString(decodeChars(""))}, {new Integer(10247), decodeString(decodeChars(""))}, {new Integer(12290), decodeString(decodeChars(""))}, {new Integer(12291), decodeString(decodeChars(""))}, {new Integer(12292), decodeString(decodeChars(""))}};
      // Ten entries, reached through getTypeName with type 1 to 10; for example, type 8 reads
      // index 7.
      typeNames = new String[]{"", "", "", "", "", decodeString(decodeChars("")), "", decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
      formatNames = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
      // This must come after the table is built, because its length sizes the Hashtable so that it
      // holds every row without growing early.
      primaryTags = new Hashtable(primaryTagTable.length);
      int i = 0;

      // The row count is read once into count, and each row's id becomes the key and its name the
      // value.
      for(int count = primaryTagTable.length; i < count; ++i) {
         primaryTags.put(primaryTagTable[i][0], primaryTagTable[i][1]);
      }

      // Same construction for the second table. Its map is separate, so the same id can carry
      // different names in the two maps.
      secondaryTags = new Hashtable(secondaryTagTable.length);
      i = 0;

      for(int count = secondaryTagTable.length; i < count; ++i) {
         secondaryTags.put(secondaryTagTable[i][0], secondaryTagTable[i][1]);
      }

   }

   // picks a name by the bits 11 to 13 of the value
   public static String getFlagName(int flags) {
      // Example: flags 0x1805 masked with 14336 (0x3800) gives 0x1800 = 6144, which returns
      // strings[2]. All other bits are ignored.
      switch(flags & 14336) {
      case 0:
         return strings[6];
      case 2048:
         return strings[0];
      case 4096:
         return strings[5];
      case 6144:
         return strings[2];
      case 8192:
         return strings[7];
      case 10240:
         return strings[3];
      case 12288:
         return strings[1];
      // Only 14336, where all three bits are set, reaches this case.
      default:
         return strings[4];
      }
   }

   /**
    * Looks up the boxed id in primaryTags. A null tag makes Hashtable.get throw
    * NullPointerException.
    */
   public static String getPrimaryTagName(Integer tag) {
      String name = (String)primaryTags.get(tag);
      String result = name;
      // With skipChecks set, an unknown id returns null, so callers must handle null in that mode.
      if (!TiffBuffer.skipChecks) {
         result = name;
         if (name == null) {
            // Example: the unknown id 40000 gives strings[8] followed by "9c40", its lowercase hex
            // form without leading zeros.
            result = strings[8] + Integer.toHexString(tag);
         }
      }

      return result;
   }

   /**
    * Works the same way as getPrimaryTagName but against secondaryTags, so an id known only to the
    * primary table still falls back here.
    */
   public static String getSecondaryTagName(Integer tag) {
      String name = (String)secondaryTags.get(tag);
      String result = name;
      if (!TiffBuffer.skipChecks) {
         result = name;
         if (name == null) {
            result = strings[8] + Integer.toHexString(tag);
         }
      }

      return result;
   }

   /**
    * Type 1 maps to index 0. Type 0, a negative type or a type above 10 throws
    * ArrayIndexOutOfBoundsException.
    */
   public static String getTypeName(int type) {
      return typeNames[type - 1];
   }

   // a single character gets an extra xor before the per-position decoding
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      char[] result = chars;

      // The loop body runs at most once: an empty array is returned unchanged, and arrays of two
      // or more chars skip it entirely.
      while(result.length < 2) {
         result = chars;
         if (chars.length == 0) {
            break;
         }

         // The array is changed in place. After decodeString applies key 105 at index 0, a lone
         // char has been xored with 105 ^ 7 = 110 in total.
         chars[0] = (char)(chars[0] ^ 7);
         break;
      }

      return result;
   }

   // xors every character with a key chosen by its position
   private static String decodeString(char[] chars) {
      // Because xor is its own inverse, applying the same key sequence twice restores the input.
      int index = 0;

      while (index < chars.length) {
         int key;
         // The key repeats every five positions. Example: index 7 gives 7 % 5 = 2, so key 104.
         switch(index % 5) {
         case 0:
            key = 105;
            break;
         case 1:
            key = 8;
            break;
         case 2:
            key = 104;
            break;
         case 3:
            key = 40;
            break;
         default:
            key = 7;
         }

         // The caller's array is overwritten rather than copied.
         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      // intern returns the canonical String instance, so equal names across the tables share one
      // object.
      return (new String(chars)).intern();
   }
}
