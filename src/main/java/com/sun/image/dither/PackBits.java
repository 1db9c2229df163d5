/*
 * Compresses and expands byte data in the PackBits run-length format. Each signed control byte n
 * works as follows: for n from 0 to 127, n+1 literal bytes follow; for n from -127 to -1, the next
 * byte repeats 1-n times; and -128 is skipped. encode first calls encodedSize, which fills the
 * shared static buffer with run lengths, then walks those runs with a three-state machine that
 * merges short runs into literal blocks. The decode methods read the same format from an array, a
 * stream, a byte-limited array, or as big-endian 16-bit values.
 */
package com.sun.image.dither;

import java.io.DataInputStream;
import java.io.IOException;

public class PackBits
{
	static final int STATE_IDLE = 0;
	static final int STATE_RUN = 1;
	static final int STATE_LITERAL = 2;
	public PackBits()
	{
	}
	
 // Splits the input into runs of equal bytes and stores each run length minus one
 // (runs longer than 128 are split) in buffer; returns the number of entries stored.
 public static int encodedSize(byte bytesIn[])
 {
 	int pos = 0;
 	int bytesOut = 0;
 	do
 	{
 		int start = pos;
 		byte cval = bytesIn[pos++];
 		while(pos < bytesIn.length && cval == bytesIn[pos])
 			pos++;
 		int ccount = pos - start;
 		while(ccount > 128)
 		{
 			buffer[bytesOut++] = 127;
 			ccount -= 128;
 		}
 		buffer[bytesOut++] = (byte)(ccount - 1);
 	}
 	while(pos < bytesIn.length);
 	return bytesOut;
 }

 // State 0: nothing pending; state 1: short runs pending as a literal block;
 // state 2: runs of two bytes pending as repeat pairs.
 public static int encode(byte bytesIn[], byte bytesOut[])
     throws ArrayStoreException, ArrayIndexOutOfBoundsException
 {
 	// Each input byte yields at most one run entry, even when long runs are split, so a buffer as
 	// long as the input always fits.
 	if(buffer == null || buffer.length != bytesIn.length)
 		buffer = new byte[bytesIn.length];
 	int length = encodedSize(bytesIn);
 	int count2 = 0;
 	int state = 0;
 	int i = 0;
 	int count = 0;
 	for(int pos = 0; pos < length; pos++)
 	{
 		// Entries hold length minus one as a signed byte, so ccount is 1 to 128.
 		int ccount = buffer[pos] + 1;
 		switch(state)
 		{
 		case 0:
 			while(ccount > 128)
 			{
 				bytesOut[count++] = -127;
 				bytesOut[count++] = bytesIn[i];
 				i += 128;
 				ccount -= 128;
 			}
 			// Runs of one or two bytes are held back rather than written, so they can merge with
 			// neighbouring short runs.
 			if(ccount == 1)
 			{
 				state = 1;
 				count2 = 1;
 			} else
 			if(ccount == 2)
 			{
 				state = 2;
 				count2 = 2;
 			} else
 			{
 				// A run of 3 to 128 becomes a repeat code; for example, 4 equal bytes give control
 				// -3 and the byte, and i skips past the run.
 				bytesOut[count++] = (byte)-(ccount - 1);
 				bytesOut[count++] = bytesIn[i];
 				i += ccount;
 			}
 			break;

 		case 1:
 			// Runs of 1 or 2 bytes extend the pending literal block; i has not moved, so the
 			// block's bytes still start at bytesIn[i].
 			if(ccount < 3)
 			{
 				count2 += ccount;
 				break;
 			}
 			state = 0;
 			// Literal blocks are written in chunks of 128 bytes with control 127, then the
 			// remainder with control count2-1.
 			while(count2 > 128)
 			{
 				bytesOut[count++] = 127;
 				System.arraycopy(bytesIn, i, bytesOut, count, 128);
 				i += 128;
 				count += 128;
 				count2 -= 128;
 			}
 			bytesOut[count++] = (byte)(count2 - 1);
 			System.arraycopy(bytesIn, i, bytesOut, count, count2);
 			i += count2;
 			count += count2;
 			while(ccount > 128)
 			{
 				bytesOut[count++] = -127;
 				bytesOut[count++] = bytesIn[i];
 				i += 128;
 				ccount -= 128;
 			}
 			if(ccount == 1)
 			{
 				state = 1;
 				count2 = 1;
 			} else
 			if(ccount == 2)
 			{
 				state = 2;
 				count2 = 2;
 			} else
 			{
 				bytesOut[count++] = (byte)-(ccount - 1);
 				bytesOut[count++] = bytesIn[i];
 				i += ccount;
 			}
 			break;

 		case 2:
 			if(ccount == 1)
 			{
 				// A single byte after pending pairs turns them all into literal bytes, since
 				// count2 already counts their bytes and i still points at the first; AAB gives
 				// count2 of 3 and later one literal block of 3.
 				state = 1;
 				count2++;
 				break;
 			}
 			if(ccount == 2)
 			{
 				count2 += 2;
 				break;
 			}
 			// For example, AABBCCCC has runs 2, 2, 4, which leave two pairs pending; they are
 			// flushed as -1 A and -1 B, then -3 C, six bytes in all.
 			state = 0;
 			while(count2 > 0)
 			{
 				bytesOut[count++] = -1;
 				bytesOut[count++] = bytesIn[i];
 				i += 2;
 				count2 -= 2;
 			}
 			while(ccount > 128)
 			{
 				bytesOut[count++] = -127;
 				bytesOut[count++] = bytesIn[i];
 				i += 128;
 				ccount -= 128;
 			}
 			if(ccount == 1)
 			{
 				state = 1;
 				count2 = 1;
 			} else
 			if(ccount == 2)
 			{
 				state = 2;
 				count2 = 2;
 			} else
 			{
 				bytesOut[count++] = (byte)-(ccount - 1);
 				bytesOut[count++] = bytesIn[i];
 				i += ccount;
 			}
 			break;
 		}
 	}

 	// Flushes any short runs still pending when the run list ends; count is the number of bytes
 	// written to bytesOut.
 	switch(state)
 	{
 	case 1:
 		while(count2 > 128)
 		{
 			bytesOut[count++] = 127;
 			System.arraycopy(bytesIn, i, bytesOut, count, 128);
 			i += 128;
 			count += 128;
 			count2 -= 128;
 		}
 		if(count2 > 0)
 		{
 			bytesOut[count++] = (byte)(count2 - 1);
 			System.arraycopy(bytesIn, i, bytesOut, count, count2);
 			i += count2;
 			count += count2;
 		}
 		break;

 	case 2:
 		while(count2 > 0)
 		{
 			bytesOut[count++] = -1;
 			bytesOut[count++] = bytesIn[i];
 			i += 2;
 			count2 -= 2;
 		}
 		break;
 	}
 	return count;
 }
 
 /**
  * Scratch array of run lengths shared by encode and encodedSize; encode reallocates it whenever
  * the input length changes, and encodedSize writes into it without allocating.
  */
 static byte buffer[] = null;

 public static void decodeStream(DataInputStream dis, byte bytesOut[])
     throws ArrayStoreException, ArrayIndexOutOfBoundsException, IOException
 {
 	int count = 0;
 	while(count < bytesOut.length)
 	{
 		// readByte returns the signed control byte; a stream that ends early throws EOFException,
 		// and decoding stops once bytesOut is full.
 		int cval1 = dis.readByte();
 		if(cval1 >= 0)
 		{
 			cval1++;
 			for(int i = 0; i < cval1; i++)
 				bytesOut[count + i] = dis.readByte();

 			count += cval1;
 		} else
 		if(cval1 != -128)
 		{
 			byte cval2 = dis.readByte();
 			// Control -n repeats the next byte n+1 times, so the fill ends n+1 positions ahead; -3
 			// writes four copies.
 			int ccount = (count - cval1) + 1;
 			while(count < ccount)
 			{
 				bytesOut[count] = cval2;
 				count++;
 			}
 		}
 		// -128 is a no-op
 	}
 }

 public static void copyRange(byte byteArray1[], int i, byte byteArray2[], int j, int k)
 {
 }
 
 public static void decode(byte bytesIn[], byte bytesOut[])
     throws ArrayStoreException, ArrayIndexOutOfBoundsException
 {
 	int pos = 0;
 	int count = 0;
 	while(count < bytesOut.length)
 	{
 		// Same loop as decodeStream but reading from the array; pos tracks the input and count the
 		// output.
 		int cval1 = bytesIn[pos++];
 		if(cval1 >= 0)
 		{
 			cval1++;
 			System.arraycopy(bytesIn, pos, bytesOut, count, cval1);
 			pos += cval1;
 			count += cval1;
 		} else
 		if(cval1 != -128)
 		{
 			byte cval2 = bytesIn[pos++];
 			int ccount = (count - cval1) + 1;
 			while(count < ccount)
 			{
 				bytesOut[count] = cval2;
 				count++;
 			}
 		}
 	}
 }
 
 public static void decodeShorts(byte bytesIn[], int shortsOut[])
     throws ArrayStoreException, ArrayIndexOutOfBoundsException
 {
 	int pos = 0;
 	int i = 0;
 	while(i < shortsOut.length)
 	{
 		// Counts refer to 16-bit values, so a literal of n+1 values consumes 2(n+1) bytes, each
 		// read big-endian and masked to 0..65535.
 		int cval3 = bytesIn[pos++];
 		if(cval3 >= 0)
 		{
 			cval3++;
 			for(int j = i + cval3; i < j;)
 			{
 				shortsOut[i] = ((bytesIn[pos] & 0xff) << 8) + (bytesIn[pos + 1] & 0xff) & 0xffff;
 				i++;
 				pos += 2;
 			}
 		} else
 		if(cval3 != -128)
 		{
 			// A repeat code carries one two-byte value, filled into 1-n slots.
 			int k = ((bytesIn[pos] & 0xff) << 8) + (bytesIn[pos + 1] & 0xff) & 0xffff;
 			pos += 2;
 			int ccount = (i - cval3) + 1;
 			while(i < ccount)
 			{
 				shortsOut[i] = k;
 				i++;
 			}
 		}
 	}
 }

 // Decodes at most the first i bytes of bytesIn and zero-fills the rest of bytesOut.
 public static void decodeWithLimit(byte bytesIn[], int i, byte bytesOut[])
     throws ArrayStoreException, ArrayIndexOutOfBoundsException
 {
 	int pos = 0;
 	int count = 0;
 	while(count < bytesOut.length)
 	{
 		// The limit is checked only before each control byte, so a code starting just before i
 		// still reads its full payload.
 		if(pos == i)
 			break;
 		int cval1 = bytesIn[pos++];
 		if(cval1 >= 0)
 		{
 			cval1++;
 			System.arraycopy(bytesIn, pos, bytesOut, count, cval1);
 			pos += cval1;
 			count += cval1;
 		} else
 		if(cval1 != -128)
 		{
 			byte cval2 = bytesIn[pos++];
 			int ccount = (count - cval1) + 1;
 			while(count < ccount)
 			{
 				bytesOut[count] = cval2;
 				count++;
 			}
 		}
 	}

 	// Output positions the limited input did not reach are set to zero.
 	while(count < bytesOut.length) 
 		bytesOut[count++] = 0;
 }
}
