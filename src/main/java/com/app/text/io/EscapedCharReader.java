/*
 * Reads chars decoded from a byte stream by a CharsetDecoder, turning backslash-u escapes of up to
 * four hex digits into the char they name and a doubled backslash into one. fill refills the byte
 * and char buffers and carries over the bytes of a char split across reads. read and readRaw share
 * pos, the index of the last char taken, and limit, the count of decoded chars. unread keeps one
 * char of pushback in pushedChar and markPos.
 */
package com.app.text.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Input stream reader that decodes Java-style character escapes.<p>
 *
 */
public class EscapedCharReader extends LineReader2
{
   private static final int BUFFER_SIZE = 2048;
   private InputStream in;
   private CharsetDecoder converter;
   private byte[] bytes;
   private char[] chars;
   private int pos;
   private int limit;
   private int markPos;
   private int pushedChar;
   private int current;
   private int carried;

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
      try {
         this.converter = Charset.forName(paramString).newDecoder();
      } catch (IllegalArgumentException e) {
         throw new UnsupportedEncodingException(paramString);
      }
      this.pos = -1;
      this.markPos = -1;
      this.bytes = new byte[paramInt];
      // Each byte decodes to at most ceil(maxCharsPerByte) chars, so decoding a full byte buffer
      // can't overflow chars.
      this.chars = new char[paramInt * (int) Math.ceil(this.converter.maxCharsPerByte())];
   }

   public void close()
   throws IOException
   {
      this.in.close();
   }

   /**
    * Setting pos to limit makes the next read or readRaw see the buffer as used up, return
    * pushedChar and restore pos from markPos.
    */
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
      // When fill finds nothing, pos and limit are both -1.
      if (this.pos >= this.limit)
      {
         return -1;
      }

      // A pushed-back char returns before this step, so it is never taken as an escape start.
      if ((this.current = this.chars[(++this.pos)]) == '\\')
      {
         this.current = readRaw();
         // A backslash followed by a backslash yields one backslash, both consumed.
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
         // Any other char after a backslash is stepped back over so the next read returns it, and
         // the backslash is returned now.
         this.pos -= 1;
         return 92;
      }
      return this.current;
   }

   /**
    * Takes the next char with the same buffer steps as read but no escape handling, for the chars
    * after a backslash.
    */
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
         this.current = (this.chars[(++this.pos)] & 0xFFFF);
         return this.current;
      }
      return -1;
   }

   private final void fill()
   throws IOException
   {
      // The next char read is chars[0].
      this.pos = -1;
      int j = 0;
      // read on until a character is decoded or the source ends
      while (j == 0)
      {
         // bytes of a character split at the end of the last read come first
         int carried = this.carried;
         int i = this.in.read(this.bytes, carried, this.bytes.length - carried);
         // With no bytes left and none carried, j stays 0, so limit becomes -1 and read returns
         // -1.
         if (i <= 0 && carried == 0)
            break;
         // at the end of the source the bytes carried are decoded as its last
         boolean end = i <= 0;
         ByteBuffer input = ByteBuffer.wrap(this.bytes, 0, carried + (end ? 0 : i));
         CharBuffer output = CharBuffer.wrap(this.chars);
         // If the decoder stops at bad bytes after some chars, those bytes stay in input and are
         // carried, so the error is thrown on a later fill once the good chars are read.
         CoderResult result = this.converter.decode(input, output, end);
         j = output.position();
         // malformed or unmappable bytes with nothing decoded before them
         if (j == 0 && result.isError())
            result.throwException();
         this.carried = input.remaining();
         // The undecoded tail moves to the front for the next read to append to; the first byte of
         // a two-byte char leaves carried at 1 and the loop reads again.
         System.arraycopy(this.bytes, input.position(), this.bytes, 0, this.carried);
         if (end)
            break;
      }
      if (j > 0)
         this.limit = j;
      else
         this.limit = this.pos;
   }
}
