/*
 * Supplies a MessageBundle whose values array holds a single string, made once in a static block
 * by XOR-ing chars with a repeating five-char key and interning it.
 */
package com.app.text.io;

import com.app.support.MessageBundle;

public class DefaultTable extends MessageBundle {
   private static String defaultValue;

   static
   {
      char[] arrayOfChar = "".toCharArray();
      for (int i = 0; i < arrayOfChar.length; i++)
         arrayOfChar[i] = ((char)(arrayOfChar[i] ^ "EpZ-\004".charAt(i % 5)));
      defaultValue = new String(arrayOfChar).intern();
   }

   public DefaultTable()
   {
      this.values = new String[] { defaultValue };
   }
}
