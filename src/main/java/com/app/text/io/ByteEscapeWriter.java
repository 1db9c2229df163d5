/*
 * Writes each char as one byte into a fixed buffer that goes to the wrapped stream on flush, on
 * close or when the buffer fills, and turns chars with any bit set in 0xFF00 into a backslash, 'u'
 * and four hex digits. Backslashes are counted across calls in pendingBackslashes, which decides
 * whether extra backslashes go out before a 'u' or an escape.
 */
package com.app.text.io;

import java.io.IOException;
import java.io.OutputStream;

import com.app.support.HexDigits;

public class ByteEscapeWriter extends EscapingWriter
{
   private OutputStream out;
   private byte[] buffer;
   /**
    * Index of the last buffered byte, -1 when empty; writeByte briefly raises it to bufferSize
    * before flushing.
    */
   private int count;
   private int bufferSize;
   private int pendingBackslashes;

   public ByteEscapeWriter(OutputStream paramOutputStream)
   {
      this(paramOutputStream, 2048);
   }

   public ByteEscapeWriter(OutputStream paramOutputStream, int paramInt)
   {
      this.out = paramOutputStream;
      this.count = -1;
      this.bufferSize = paramInt;
      this.buffer = new byte[paramInt];
   }

   public void close()
   throws IOException
   {
      flush();
      this.out.close();
   }

   public void flush()
   throws IOException
   {
      if (this.count < 0)
      {
         return;
      }
      // count is the index of the last buffered byte, or bufferSize when the buffer is full
      this.out.write(this.buffer, 0, Math.min(this.count + 1, this.bufferSize));
      this.out.flush();
      this.count = -1;
   }

   private void writeByte(int paramInt)
   throws IOException
   {
      // With bufferSize 4 and count 3, the increment gives 4, so four bytes are flushed, count
      // drops to -1 and then to 0, and the byte lands at index 0.
      if (++this.count >= this.bufferSize)
      {
         flush();
         this.count += 1;
      }
      this.buffer[this.count] = ((byte)paramInt);
   }

   public void writeChar(int paramInt)
   throws IOException
   {
      if ((paramInt & 0xFF00) != 0)
      {
         writeByte(92);

         // A backslash just written gets a second one, so it stays apart from the escape that
         // follows.
         if (this.pendingBackslashes > 0)
         {
            writeByte(92);
            this.pendingBackslashes = 0;
         }

         writeByte(117);
         writeByte(HexDigits.digits[(paramInt >> 12 & 0xF)]);
         writeByte(HexDigits.digits[(paramInt >> 8 & 0xF)]);
         writeByte(HexDigits.digits[(paramInt >> 4 & 0xF)]);
         writeByte(HexDigits.digits[(paramInt & 0xF)]);
         return;
      }
      else if (paramInt == 92)
      {
         writeByte(paramInt);
         this.pendingBackslashes += 1;
         // Two backslashes in a row come out as four and the count resets, so input \\ gives \\\\.
         if (this.pendingBackslashes > 1)
         {
            writeByte(paramInt);
            writeByte(paramInt);
            this.pendingBackslashes = 0;
         }
         return;
      }
      else if (this.pendingBackslashes > 0)
      {
         // A pending backslash followed by 'u' gets one more backslash before the 'u'.
         if (paramInt == 117)
         {
            writeByte(92);
         }
         writeByte(paramInt);
         this.pendingBackslashes = 0;
      }
      else
      {
         // Same steps as writeByte, inline; the cast keeps only the low 8 bits.
         if (++this.count >= this.bufferSize)
         {
            flush();
            writeByte(paramInt);
            return;
         }
         this.buffer[this.count] = ((byte)paramInt);
      }
   }
}
