/*
 * Streams the image rows through a Deflater and writes the compressed bytes as data chunks of at
 * most chunkSize bytes. writeImage drives the work: writeRows fetches each row into rowBuffer
 * according to the header's colour type, and compressRows feeds the filter byte and then the row
 * to the compresser, flushing each full outputBuffer as a chunk. finishCompression drains what
 * remains into a final chunk. outputBuffer and outputLength carry partial output from one row to
 * the next, and rowBuffer and previousRow are swapped after each row.
 */
package com.sun.gif.encoder;

import com.sun.image.encoding.EncoderException;
import com.sun.image.dither.ArrayUtil;
import com.sun.imaging.stream.raster.RasterDecoder;

import java.awt.image.ColorModel;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

import javax.media.jai.ld;

/**
 * Writes chunks containing the image data.
 */
class IdatWriter implements ChunkWriter {

    RasterDecoder image;
    HeaderChunk si;

    byte filterMethod;

    Deflater compresser;

    /**
     * Compressed bytes not yet written. A chunk goes out whenever the buffer fills, so every data
     * chunk except the last is exactly chunkSize bytes.
     */
    byte[] outputBuffer;

    /**
     * Count of valid bytes at the start of outputBuffer, kept between calls so one chunk can hold
     * output from several rows.
     */
    int outputLength;

    byte[] rowBuffer;

    /**
     * One-byte array so the filter byte can be passed to setInput ahead of each row.
     */
    byte[] filterByte = new byte[1];

    byte[] previousRow;

    CrcHelper chunkWriter;

    /**
     * Created lazily on the first type 0 or type 3 row and sized for the packed samples.
     */
    byte[] unpackedRow = null;

    boolean invertSamples;

    GifEncoder progress;

    /**
     * Message carried by the EncoderException that throwError raises.
     */
    static private String errorMessage;

    static {
	// decode the error message
	char[] ca = "".toCharArray();
	for (int i = 0; i < ca.length; i++) {
	    switch (i % 5) {
	        case 0:
		    ca[i] ^= 0x19;
		    break;
	        case 1:
		    ca[i] ^= 0x4e;
		    break;
	        case 2:
		    ca[i] ^= 0x16;
		    break;
	        case 3:
		    ca[i] ^= 0x68;
		    break;
	        default:
		    ca[i] ^= 0x67;
	    }
	}
	errorMessage = new String(ca).intern();
    }

    /**
     * Create an IdatWriter.
     *
     * @param image the image to be written
     * @param si the HeaderChunk containing image information
     * @param chunkSize size of the output chunk
     * @param chunkWriter a CRC that is kept alive by the instance
     * @param progress the encoder supplying the settings and receiving
     *        the progress
     */
    IdatWriter(RasterDecoder image, HeaderChunk si, int chunkSize,
	       CrcHelper chunkWriter, GifEncoder progress) {
	this.image = image;
	this.si = si;
	this.chunkWriter = chunkWriter;
	this.filterMethod = progress.getInitialFlags();
	this.progress = progress;
	compresser = new Deflater();
	outputBuffer = new byte[chunkSize];
	compresser.setStrategy(Deflater.DEFAULT_STRATEGY);


	// The encoder's getDisposalMethod value is passed straight to setLevel; Deflater rejects
	// levels outside -1 to 9.
	compresser.setLevel(progress.getDisposalMethod());
	// The row buffer holds one byte per sample: 3 per pixel for type 2, 4 for type 6, and 1 for
	// types 0 and 3. For example, width 100 with type 6 gives 400 bytes. Types 2, 6 and 0 get a
	// buffer here only while GifEncoder.stopFlag is 0.
	if ( GifEncoder.stopFlag == 0 &&
        si.colorType == 2) {
	    rowBuffer = new byte[3 * image.getWidth()];
	} else if ( GifEncoder.stopFlag == 0 && si.colorType == 6) {
	    rowBuffer = new byte[4 * image.getWidth()];
	} else if ( GifEncoder.stopFlag == 0 && si.colorType == 0) {
	    rowBuffer = new byte[image.getWidth()];
	} else if (si.colorType == 3) {
	    rowBuffer = new byte[image.getWidth()];
	} 

	// Same length as rowBuffer so the two buffers can be swapped after each row.
	previousRow = new byte[rowBuffer.length];
	image.getColorModel();
	invertSamples = false;
    }

    /**
     * The CRC of this zero-length chunk covers only the type; the one-byte array just gives the
     * write call a buffer.
     */
    void writeEmptyChunk(DataOutputStream out) throws IOException {
	byte[] data = new byte[1];
	chunkWriter.writeChunk(out, ChunkWriter.EMPTY_CHUNK_TYPE, data, 0);
    }

    /**
     * Returns without writing when, with stopFlag 0, the colour type is neither 2 nor 6, or when
     * ArrayUtil.checkColorModel accepts the model.
     */
    void writeColorChunk(DataOutputStream out) throws IOException {
	ColorModel cm = image.getColorModel();

	if ( ( GifEncoder.stopFlag != 0) ? false : (si.colorType != 2) &&
        ( ( GifEncoder.stopFlag != 0) ? false : (si.colorType != 6)) ||
	    ArrayUtil.checkColorModel(cm)) {

	    return;
	}

	// Bytes 1 to 3 of the model's byte form become the chunk data. Byte 0 is appended as a fourth
	// byte only for type 6, giving 3 data bytes for type 2 and 4 for type 6.
	byte[] data = ArrayUtil.toBytes(cm);
	byte[] colorData = new byte[4];
	colorData[0] = data[1];
	colorData[1] = data[2];
	colorData[2] = data[3];
	if ( GifEncoder.stopFlag == 0 &&
        si.colorType == 2) {
	    chunkWriter.writeChunk(out, COLOR_TYPE, colorData, 3);
	} else {
	    if (si.colorType != 6)
		return;
	    colorData[3] = data[0];
	    chunkWriter.writeChunk(out, COLOR_TYPE, colorData, 4);
	}
    }

    /**
     * Only the END_TYPE bytes are written, with no length or CRC.
     */
    void writeEnd(DataOutputStream out) throws IOException {
	out.write(ChunkWriter.END_TYPE);
    }

    /**
     * Compress the current row.  First the filter byte is fed to the
     * compresser until it needs more input, then the row itself.  Full
     * output buffers are written out as chunks.  Afterwards the row
     * buffers are swapped.
     */
    void compressRows(DataOutputStream out) throws EncoderException,
            IOException {
	int l=GifEncoder.stopFlag;
	// The filter byte is supplied first so it precedes the row's bytes in the compressed stream.
	compresser.setInput(filterByte, 0, 1);

	boolean needsInput = false;

	while (true) {
	    // Deflate appends after the bytes already held. A full buffer is written as one chunk and
	    // the count resets to 0.
	    outputLength += compresser.deflate(outputBuffer, outputLength,
                        outputBuffer.length - outputLength);
	    
            if (outputLength == outputBuffer.length) {
	      chunkWriter.writeChunk(out, DATA_TYPE, outputBuffer,
					   outputLength);
	      outputLength = 0;
	    }
	    
	    needsInput = compresser.needsInput();

	    // Once the filter byte is consumed, the row itself is supplied: types 0 and 3 are first
	    // packed into unpackedRow, and other types pass rowBuffer as it is.
	    while (needsInput) {
	        if ( GifEncoder.stopFlag == 0) {
		switch (si.colorType) {
		case 3:
		case 0:
		    if ( GifEncoder.stopFlag == 0 &&
                    unpackedRow == null) {
			// Width times bit depth in bits, rounded up to whole bytes. Width 10 at depth 4 is 40
			// bits, giving 5 bytes; width 3 at depth 1 gives 0 whole bytes plus 1 for the
			// remainder, so 1 byte.
			int s = si.width*si.bitDepth/8;
			int h = (si.width*si.bitDepth%8 != 0 ? 1 : 0);
			unpackedRow = new byte[s + h];
		    }

		    ArrayUtil.packPixels(si.bitDepth, rowBuffer, unpackedRow);
		    compresser.setInput(unpackedRow, 0,
					unpackedRow.length);
		    if (l != 0) {
			ld.w = !ld.w;
			compresser.setInput(rowBuffer, 0,
					rowBuffer.length);
		    }
		    break;
		default:
		    compresser.setInput(rowBuffer, 0,
					rowBuffer.length);
		    break;
		}}
		else
		compresser.setInput(rowBuffer, 0,
					rowBuffer.length);

		// Deflates until the row is fully consumed, flushing each full buffer. Without finish, the
		// compresser may still hold some output internally, which finishCompression drains later.
		do {
		    outputLength +=
			compresser.deflate(outputBuffer, outputLength,
                        outputBuffer.length - outputLength);
	    
                    if (outputLength == outputBuffer.length) {
			chunkWriter.writeChunk(out, DATA_TYPE, outputBuffer,
					       outputLength);
			outputLength = 0;
		    }

		} while (!compresser.needsInput());

		    // The row just compressed becomes previousRow, and the old previous buffer is reused
		    // for the next row.
		    byte[] t = previousRow;
		    previousRow = rowBuffer;
		    rowBuffer = t;
		    return;
		}
	}
    }
    
    /**
     * Finished compressing all the rows.  Finalize the compresser and
     * write output.
     */
    void finishCompression(DataOutputStream out)
	throws EncoderException, IOException {
	// After finish, deflate emits the remaining data and the stream trailer.
	compresser.finish();

	while (true) {
	    outputLength += compresser.deflate(outputBuffer, outputLength,
                            outputBuffer.length - outputLength);

	    boolean chunkWritten;
	    // A chunk is written when the stream is finished, whatever its length, or when the buffer
	    // is full. A partly filled buffer on an unfinished stream waits for more output.
	    if (compresser.finished()) {
		chunkWriter.writeChunk(out, DATA_TYPE, outputBuffer, outputLength);
		chunkWritten = true;
	    } else if (outputLength != outputBuffer.length) {
		chunkWritten = false;
	    } else {
		chunkWriter.writeChunk(out, DATA_TYPE, outputBuffer, outputLength);
		chunkWritten = true;
	    }

	    if (chunkWritten) {
		outputLength = 0;
	    }

	    boolean finished = compresser.finished();
	    if (finished) {
		// Returns the compresser to its start state before leaving.
		compresser.reset();
		return;
	    }
	}
    }

    /**
     * Compress the current row, writing output if necessary.
     */
    void writeData(DataOutputStream out)
	throws EncoderException, IOException {
	compressRows(out);
    }
    
    /**
     * Write the image.
     */
    void writeImage(DataOutputStream out)
	throws EncoderException, IOException {
	// While stopFlag is 0, types other than 2 and 6 leave the image unlocked; every other case
	// locks it.
	if ( GifEncoder.stopFlag == 0 &&
    ( GifEncoder.stopFlag == 0 &&
        si.colorType != 2) && ( GifEncoder.stopFlag == 0 &&
        si.colorType != 6)) {
	} else {
	    image.setLocked(true);
	}

	// Interlace method 0 writes the rows in order, 1 raises an EncoderException, and any other
	// value writes no image data.
	switch (si.interlaceMethod) {
	case 0:
	    writeRows(out);
	    break;
	case 1:
	    throwError(out);
	    break;
	}
    }

    /**
     * Always throws; the stream argument is not used.
     */
    void throwError(DataOutputStream out) throws EncoderException, IOException {
	throw new EncoderException(errorMessage);
    }

    /**
     * Write each row without interlacing.
     * <br>
     * Each row is preceded by the filter byte 0 (no filter).
     */
    void writeRows(DataOutputStream out) throws EncoderException, IOException {
	int l=GifEncoder.stopFlag;
	// Starting at 0 makes the first chunk begin with this image's data.
	outputLength = 0;
        for (int y = 0; ( l!=0) ? false : (y < image.getHeight()); y++) {
	    filterByte[0] = 0x0;
	    switch (si.colorType) {
	        case 2:
		    image.putDelegateRow(y, rowBuffer, 0);
		    break;
		case 6:
		    image.putDelegateRowFlipped(y, rowBuffer, 0);
		    break;
	        case 0:
		    image.putRow(0, y, rowBuffer, 0);
		    // Grey samples are bit-inverted only when invertSamples is set; the constructor sets
		    // it to false.
		    if ( GifEncoder.stopFlag == 0 &&
                invertSamples) {
		        for (int i = rowBuffer.length;
                ( l!=0) ? false : (--i >= 0);)
			        rowBuffer[i] = (byte)~rowBuffer[i];
		    }
		    break;
		case 3:
		    image.putRow(0, y, rowBuffer, 0);
		    break;
	    }
	
	    writeData(out);
	    // Progress after row y is 100*y/height, using integer division. A 200-row image reports 0
	    // after the first row and 99 after the last, so 100 is not reached here.
	    progress.setProgress(100 * y/image.getHeight());
	}
	finishCompression(out);
    }

}
