/*
 * Forwards 1-bit pixel writes straight to the image consumer: setByte, writeBytes and writeIndices
 * flush hints and then send, without storing anything. Rectangle and whole-image replays throw
 * OutputException, and completion is always reported as an error. A non-indexed input model can be
 * replaced by a two-entry model built from its first two colors.
 */
package com.sun.image.indexed;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.OutputException;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;

public class OneBitRaster extends ByteIndexedRaster {
	
	/** The single-byte pixel buffer. */
	protected byte[] pixelBuf2 = new byte[1];
	
	/** The unpacked line buffer. */
	protected byte[] lineBuf;
	
	/** Number of bytes in one packed row. */
	protected int bytesPerRow;
	
	/**
	 * Constructs a new OneBitRaster object.
	 */
	public OneBitRaster(int width, int height, ColorModel colorModel,
			    boolean isIndexed) {
		super(width, height, colorModel);
		// Packed row length is rounded up to whole bytes, so width 10 gives 2.
		bytesPerRow = (width + 7) / 8;
		if (isIndexed) {
			if (colorModel instanceof IndexColorModel) {
				/* input model is kept */
			}
			else {
				// Only entries 0 and 1 of the given model are read. Their channels become a 1-bit,
				// two-entry IndexColorModel installed with setModel.
				int rgb0 = colorModel.getRGB(0);
				int rgb1 = colorModel.getRGB(1);
				byte[] alpha = new byte[] {(byte) ((rgb0 >> 24) & 0xff),
							(byte) ((rgb1 >> 24) & 0xff)};
				byte[] red = new byte[] {(byte) ((rgb0 >> 16) & 0xff),
							(byte) ((rgb1 >> 16) & 0xff)};
				byte[] green = new byte[] {(byte) ((rgb0 >> 8) & 0xff),
							(byte) ((rgb1 >> 8) & 0xff)};
				byte[] blue = new byte[] {(byte) (rgb0 & 0xff),
							(byte) (rgb1 & 0xff)};

				ColorModel newColorModel = new IndexColorModel(1, 2, red, green, blue, alpha);
				setModel(newColorModel);
			}
		}
		// The super constructor already ran the overriding allocateBuffers while bytesPerRow was
		// 0. This second call is what sizes lineBuf, e.g. 16 bytes for width 10.
		try {
			allocateBuffers();
		}
		catch (EncoderException e) {
			flushTarget();
		}
	}
	
	protected void sendComplete(ImageConsumer consumer) {
		consumer.imageComplete(ImageConsumer.IMAGEERROR);
	}
	
	public void readIndices(int x, int y, int width, int height,
			  byte[] dest, int rOff, int scanlineStride)
	    throws OutputException
	{
		// Do nothing.
	}
	
	public void readIndexRow(int y, byte[] dest, int rOff)
	    throws OutputException
	{
		// Do nothing.
	}
	
	protected void allocateBuffers() throws EncoderException {
		// Only the unpacked line buffer is created; this override does not allocate the inherited
		// pixels array.
		lineBuf = new byte[bytesPerRow * 8];
	}
	
	/**
	 * Synchronized because the single-pixel buffer is shared.
	 */
	protected synchronized void sendPixel(int x, int y, byte sample) {
		if (hasConsumers()) {
			ImageConsumer consumer = getConsumers();
			pixelBuf2[0] = sample;
	    	consumer.setPixels(x, y, 1, 1, getColorModel(),
					pixelBuf2, 0, 1);
		}
	}
	
	protected void sendSamples(int x, int y, int width, int height,
				byte[] pixels, int rOff, int scanlineStride)
	{
		if (hasConsumers())
	    	getConsumers().setPixels(x, y, width, height, getColorModel(),
					 pixels, rOff, scanlineStride);
	}
	
	protected void sendPackedSamples(int x, int y, int width, int height, 
						byte[] pixels, int rOff, int scanlineStride)
	    throws OutputException
	{
		if (hasConsumers()) {
			ImageConsumer consumer = getConsumers();

			// lineBuf holds one unpacked row, so each row is sent as soon as it is filled. rOff
			// and the stride are scaled by 8 to form the source offset, and width must not exceed
			// bytesPerRow * 8.
			for (int row = 0; row < height; row++) {
				/* Unpack one row to one byte per pixel and send it. */
				ArrayUtil.copy(pixels, lineBuf, width,
						rOff * 8 + row * scanlineStride * 8, 0);
				consumer.setPixels (x, y + row, width, 1, 
					    getColorModel(), lineBuf, 0, width);
			}
			
		}
	}
	
	protected void sendRect(ImageConsumer consumer, Rectangle rect)
	    throws OutputException
	{
		throw new OutputException();
	}
	
	protected void sendRow(int y, byte[] pixels, int rOff) {
		if (hasConsumers()) {
	    	getConsumers().setPixels (0, y, getWidth(), 1, getColorModel(),
					 pixels, rOff, 0);
		}
	}
	
	protected void sendAll(ImageConsumer consumer) throws OutputException {
		throw new OutputException();
	}
	
	public void setByte(int x, int y, byte sample)
	    throws OutputException
	{
		flushHints();
		// Unlike the parent, the sample is sent but never stored.
		sendPixel(x, y, sample);
	}
	
	public void writeBytes(int x, int y, int width, int height,
				byte[] pixels, int rOff, int scanlineStride)
	    throws OutputException
	{
		flushHints();
		
		sendSamples(x, y, width, height, pixels, rOff, scanlineStride);
	}
	
	public void writeIndices(int x, int y, int width, int height,
				     byte[] pixels, int rOff, int scanlineStride)
	    throws OutputException
	{
		flushHints();
		sendPackedSamples(x, y, width, height, pixels, rOff, scanlineStride);
	}
	
	public void writeIndexRow(int y, byte[] pixels, int rOff)
	    throws OutputException
	{
		// With height 1 the stride passed here is only ever multiplied by row 0.
		writeIndices (0, y, getWidth(), 1, pixels, rOff, getWidth());
	}
	
}
