/*
 * Leaves writeChar as the one primitive each subclass supplies and builds newline, string, line
 * and quoted output on it, so every char passes through the subclass's escaping.
 */
package com.app.text.io;

import java.io.IOException;

public abstract class EscapingWriter
{
   public static boolean skip;

   public abstract void writeChar(int paramInt)
   throws IOException;

   public void writeNewline()
   throws IOException
   {
      // Always a single line feed, char 10.
      writeChar(10);
   }

   public void writeLine(String paramString)
   throws IOException
   {
      writeString(paramString);
      writeNewline();
   }

   /**
    * Quote chars inside the text are doubled, so writeQuoted("it's", '\'') writes 'it''s'.
    */
   public void writeQuoted(String paramString, char paramChar)
   throws IOException
   {
      int i = paramString.length();
      writeChar(paramChar);
      for (int j = 0; j < i; j++)
      {
         char c = paramString.charAt(j);
         if (c == paramChar)
            writeChar(paramChar);
         writeChar(c);
      }
      writeChar(paramChar);
   }

   public void writeString(String paramString)
   throws IOException
   {
      int i = paramString.length();
      for (int j = 0; j < i; j++)
         writeChar(paramString.charAt(j));
   }

   public abstract void close()
   throws IOException;
}
