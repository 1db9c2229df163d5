/*
 * Encodes each char with a CharsetEncoder straight to the wrapped stream, with no buffer of its
 * own, so flush and close just pass through to it. Chars the charset can't map become backslash-u
 * escapes, one per UTF-16 unit, and malformed input becomes a '?'. A high surrogate is held in
 * highSurrogate until the next call, so the pair is encoded together. Backslashes are counted in
 * pendingBackslashes as in ByteEscapeWriter: runs of two become four, and a 'u' or escape after
 * one gets an extra backslash.
 */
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
import java.nio.charset.CoderResult;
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
   private char highSurrogate;

   public CharEscapeWriter(OutputStream paramOutputStream)
   throws UnsupportedEncodingException
   {
      // The encoding name comes from an OutputStreamWriter on System.out, which reports the
      // platform default charset.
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
      // Room for the bytes of two chars, enough for a surrogate pair; maxBytesPerChar 3.0 gives 6
      // bytes.
      this.byteBuf = new byte[this.maxBytes * 2];
      this.charBuf = new char[1];
   }

   /**
    * The int argument is not used.
    */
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

      // Two backslashes in a row are written as four and the count resets.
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
      // a surrogate pair is encoded together; the encoder is not reset between characters
      if (Character.isHighSurrogate((char)paramInt) && this.highSurrogate == 0)
      {
         this.highSurrogate = (char)paramInt;
         return;
      }
      // Either the reused one-char buffer or a new pair of the held high surrogate and this char.
      char[] pending = this.highSurrogate != 0 ? new char[] {this.highSurrogate, (char)paramInt} : this.charBuf;
      this.highSurrogate = 0;
      try
      {
         ByteBuffer encoded = ByteBuffer.wrap(this.byteBuf);
         // endOfInput false keeps the encoder open for more chars; throwException raises the
         // CharacterCodingException subclass that picks the catch below.
         CoderResult result = this.converter.encode(CharBuffer.wrap(pending), encoded, false);
         if (result.isError())
            result.throwException();
         i = encoded.position();
         this.out.write(this.byteBuf, 0, i);
         this.pendingBackslashes = 0;
         return;
      }
      catch (UnmappableCharacterException localUnknownCharacterException)
      {
         // Each char gets its own escape, so an unmappable pair yields two; a pending backslash is
         // doubled only before the first.
         for (char c : pending)
         {
         this.out.write(92);

         if (this.pendingBackslashes > 0)
         {
            this.out.write(92);
            this.pendingBackslashes = 0;
         }

         this.out.write(117);
         this.out.write(HexDigits.digits[(c >> 12 & 0xF)]);
         this.out.write(HexDigits.digits[(c >> 8 & 0xF)]);
         this.out.write(HexDigits.digits[(c >> 4 & 0xF)]);
         this.out.write(HexDigits.digits[(c & 0xF)]);
         }
         return;
      }
      catch (MalformedInputException localMalformedInputException)
      {
         // One '?' stands for all of pending, e.g. a low surrogate with no high surrogate before
         // it.
         this.pendingBackslashes = 0;
         this.out.write(63);
         return;
      }
   }
}
