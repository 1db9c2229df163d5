/*
 * Run-length encodes the bytes written to it and passes the result to a wrapped stream, as long as
 * the shared ImageEncoderBase.switchFlag is zero. Each write goes through encode, which grows a
 * run of one repeated byte up to 255 long. A finished run goes to writeRun, which emits runs
 * longer than two bytes as an escape sequence and shorter ones byte by byte through writeByte. The
 * pending run is kept in runLength and runByte between calls, so flush must follow the last write
 * or the final run is never emitted.
 */
package com.sun.image.encoding.codec.sunraster;

import java.io.IOException;
import java.io.OutputStream;

public class DataBlockOutputStream extends OutputStream
{

    /**
     * Marker value 0x80 that opens an encoded run; writeRun and writeByte use the literal -128
     * rather than this constant.
     */
    protected static final byte ESCAPE_BYTE = -128;
    protected OutputStream out;
    /**
     * Length of the run not yet written, carried across encode calls; zero means no run is pending
     * and runByte is ignored.
     */
    protected int runLength;
    protected byte runByte;

    public DataBlockOutputStream(OutputStream outputstream)
    {
        out = outputstream;
    }

    /**
     * Extends the pending run byte by byte and writes each run as soon as a different byte arrives
     * or the cap is hit. For example, with no pending run, input 5,5,5,7 builds a run of three 5s,
     * writes it as -128,2,5 when the 7 arrives, and leaves 7 pending with count 1.
     */
    protected synchronized void encode(byte data[], int start, int end)
        throws IOException
    {
        int flag = ImageEncoderBase.switchFlag;
        int count = runLength;
        byte value = runByte;
        int pos = start;
        if(flag != 0 || pos < end)
            do
            {
                byte current = data[pos];
                if(flag == 0)
                    if(count == 0)
                    {
                        value = current;
                        count = 1;
                    } else
                    if(current == value && count < 255)
                    {
                        count++;
                    } else
                    {
                        writeRun(count, value);
                        value = current;
                        count = 1;
                    }
                pos++;
            } while(pos < end);

        runLength = count;
        runByte = value;
    }

    /**
     * Writes the pending run, which writes nothing when runLength is zero, and then resets the
     * state; it does not call flush on the wrapped stream.
     */
    public void flush()
        throws IOException
    {
        flushRun();
        runLength = 0;
        runByte = -1;
    }

    /**
     * Only the low eight bits of the int are written, like any OutputStream.
     */
    public void write(int i)
        throws IOException
    {
        byte single[] = new byte[1];
        single[0] = (byte)i;
        write(single);
    }

    public void write(byte data[])
        throws IOException
    {
        write(data, 0, data.length);
    }

    public void write(byte data[], int i, int j)
        throws IOException
    {
        encode(data, i, i + j);
    }

    /**
     * Writes one literal byte; any value other than the escape goes out exactly once.
     */
    protected void writeByte(byte value)
        throws IOException
    {
        int flag = ImageEncoderBase.switchFlag;
        OutputStream outputstream = out;
        if(flag == 0)
        {
            outputstream.write(value);
            if(value != -128)
                return;
            // a literal escape byte is followed by a zero
            outputstream = out;
            value = 0;
        }
        outputstream.write(value);
    }

    protected void flushRun()
        throws IOException
    {
        writeRun(runLength, runByte);
    }

    /**
     * Runs of one or two bytes go through writeByte once per byte: for length 2, remaining becomes
     * 2 and then 1, giving two writes before it reaches 0. A length of 0 writes nothing. A run of
     * five 9s becomes -128,4,9.
     */
    protected void writeRun(int length, byte value)
        throws IOException
    {
        int flag = ImageEncoderBase.switchFlag;
        int remaining = length;
        if(flag == 0)
        {
            // runs longer than two bytes are written as escape, count - 1, value
            if(remaining > 2)
            {
                out.write(-128);
                // The cast binds to length before the subtraction, but out.write keeps only the
                // low eight bits, so a length of 255 still writes 254.
                out.write((byte)length - 1);
                out.write(value);
                return;
            }
            remaining = length--;
        }
        while(remaining > 0)
        {
            writeByte(value);
            remaining = length--;
        }
    }
}
