package com.app.text.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import com.app.support.HexDigits;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;

public class CharEscapeWriter extends EscapingWriter
{
   private OutputStream out;
   private CharsetEncoder converter;
   private int maxBytes;
   private byte[] byteBuf;
   private char[] charBuf;
   private int pendingBackslashes;

   public CharEscapeWriter(OutputStream paramOutputStream)
   throws UnsupportedEncodingException
   {
      this(paramOutputStream, new OutputStreamWriter(System.out).getEncoding());
   }

   public CharEscapeWriter(OutputStream paramOutputStream, String paramString)
   throws UnsupportedEncodingException
   {
      this.out = paramOutputStream;
      try {
         this.converter = Charset.forName(paramString).newEncoder();
      } catch (IllegalArgumentException e) {
         throw new UnsupportedEncodingException(paramString);
      }
      this.converter.onUnmappableCharacter(CodingErrorAction.REPORT);
      this.maxBytes = (int) Math.ceil(this.converter.maxBytesPerChar());
      this.byteBuf = new byte[this.maxBytes];
      this.charBuf = new char[1];
   }

   public CharEscapeWriter(OutputStream paramOutputStream, String paramString, int paramInt)
   throws UnsupportedEncodingException
   {
      this(paramOutputStream, paramString);
   }

   public void close()
   throws IOException
   {
      this.out.flush();
      this.out.close();
   }

   public void flush()
   throws IOException
   {
      this.out.flush();
   }

   public void writeChar(int paramInt)
   throws IOException
   {
      this.charBuf[0] = ((char)paramInt);

      if (paramInt == '\\')
      {
         this.out.write(92);
         this.pendingBackslashes += 1;
         if (this.pendingBackslashes > 1)
         {
            this.out.write(92);
            this.out.write(92);
            this.pendingBackslashes = 0;
         }
         return;
      }
      int i;
      if (this.pendingBackslashes > 0)
    	  if (paramInt == 'u')
    	  {
    	     this.out.write(92); this.out.write(117);
    	     this.pendingBackslashes = 0;
    	     return;
    	  }
      try
      {
         ByteBuffer encoded = this.converter.encode(CharBuffer.wrap(this.charBuf, 0, 1));
         i = encoded.limit();
         this.out.write(encoded.array(), 0, i);
         this.pendingBackslashes = 0;
         return;
      }
      catch (UnmappableCharacterException localUnknownCharacterException)
      {
         this.out.write(92);

         if (this.pendingBackslashes > 0)
         {
            this.out.write(92);
            this.pendingBackslashes = 0;
         }

         this.out.write(117);
         this.out.write(HexDigits.digits[(paramInt >> 12 & 0xF)]);
         this.out.write(HexDigits.digits[(paramInt >> 8 & 0xF)]);
         this.out.write(HexDigits.digits[(paramInt >> 4 & 0xF)]);
         this.out.write(HexDigits.digits[(paramInt & 0xF)]);
         return;
      }
      catch (MalformedInputException localMalformedInputException)
      {
         this.pendingBackslashes = 0;
         this.out.write(63);
         return;
      }
   }
}
