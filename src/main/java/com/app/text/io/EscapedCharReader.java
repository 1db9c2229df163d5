package com.app.text.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;

/**
 * Input stream reader that decodes Java-style character escapes.<p>
 *
 */
public class EscapedCharReader extends LineReader2
{
   private static final int BUFFER_SIZE = 2048;
   private InputStream in;
   private ByteToCharConverter converter;
   private byte[] bytes;
   private char[] chars;
   private int pos;
   private int limit;
   private int markPos;
   private int pushedChar;
   private int current;
   private byte lastByte;

   public EscapedCharReader(InputStream paramInputStream)
   throws UnsupportedEncodingException
   {
      this(paramInputStream, new OutputStreamWriter(System.out).getEncoding());
   }

   public EscapedCharReader(InputStream paramInputStream, String encoding)
   throws UnsupportedEncodingException
   {
      this(paramInputStream, encoding, 2048);
   }

   public EscapedCharReader(InputStream paramInputStream, String paramString, int paramInt)
   throws UnsupportedEncodingException
   {
      this.in = paramInputStream;
      this.converter = ByteToCharConverter.getConverter(paramString);
      this.pos = -1;
      this.markPos = -1;
      this.bytes = new byte[paramInt];
      this.chars = new char[paramInt * this.converter.getMaxCharsPerByte()];
   }

   public void close()
   throws IOException
   {
      this.in.close();
   }

   public void unread(int paramInt)
   throws IOException
   {
      this.pushedChar = paramInt;
      this.markPos = this.pos;
      this.pos = this.limit;
   }

   public int read()
   throws IOException
   {
      if (this.pos + 1 >= this.limit)
      {
         if (this.markPos != -1)
         {
            this.pos = this.markPos;
            this.markPos = -1;
            return this.pushedChar;
         }

         fill();
      }
      if (this.pos >= this.limit)
      {
         return -1;
      }

      if ((this.current = this.chars[(++this.pos)]) == '\\')
      {
         this.current = readRaw();
         if (this.current == '\\')
         {
            return this.current;
         }
         if (this.current == 'u')
         {
            int i = 0;
            digits:
            for (int j = 0; j < 4; j++)
            {
               this.current = readRaw();
               switch (this.current)
               {
               case '0':
               case '1':
               case '2':
               case '3':
               case '4':
               case '5':
               case '6':
               case '7':
               case '8':
               case '9':
                  i = (i << 4) + this.current - 48;
                  break;
               case 'A':
               case 'B':
               case 'C':
               case 'D':
               case 'E':
               case 'F':
                  i = (i << 4) + 10 + this.current - 65;
                  break;
               case 'a':
               case 'b':
               case 'c':
               case 'd':
               case 'e':
               case 'f':
                  i = (i << 4) + 10 + this.current - 97;
                  break;
               default:
                  // a non-hex character ends the escape early
                  break digits;
               }
            }
            return i;
         }
         this.pos -= 1;
         return 92;
      }
      return this.current;
   }

   private int readRaw()
   throws IOException
   {
      if (this.pos + 1 < this.limit)
      {
         this.current = (this.chars[(++this.pos)] & 0xFFFF);
         return this.current;
      }
      if (this.markPos != -1)
      {
         this.pos = this.markPos;
         this.markPos = -1;
         return this.pushedChar;
      }

      fill();
      if (this.pos < this.limit) {
         return read();
      }
      return -1;
   }

   private final void fill()
   throws IOException
   {
      this.pos = -1;
      int i = this.in.read(this.bytes, 0, this.bytes.length - 1);
      if (i <= 0)
      {
         this.limit = this.pos;
      }
      else
      {
         int j;
         try
         {
            j = this.converter.convert(this.bytes, 0, i, this.chars, 0, this.chars
            .length);
            this.lastByte = this.bytes[(i - 1)];
         }
         catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException)
         {
            this.converter.reset();
            System.arraycopy(this.bytes, 0, this.bytes, 1, i++);
            this.bytes[0] = this.lastByte;
            j = this.converter.convert(this.bytes, 0, i, this.chars, 0, this.chars
               .length);
         }
         if (j > 0)
            this.limit = j;
         else
            this.limit = this.pos;
      }
   }
}
