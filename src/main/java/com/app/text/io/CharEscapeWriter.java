package com.app.text.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import com.app.support.HexDigits;

import sun.io.CharToByteConverter;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

public class CharEscapeWriter extends EscapingWriter
{
   private OutputStream out;
   private CharToByteConverter converter;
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
      this.converter = CharToByteConverter.getConverter(paramString);
      this.converter.setSubstitutionMode(false);
      this.maxBytes = this.converter.getMaxBytesPerChar();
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
         i = this.converter.convert(this.charBuf, 0, 1, this.byteBuf, 0, this.maxBytes);
         this.out.write(this.byteBuf, 0, i);
         this.pendingBackslashes = 0;
         return;
      }
      catch (UnknownCharacterException localUnknownCharacterException)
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
