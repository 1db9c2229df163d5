package com.sun.image.indexed;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.OutputException;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;

/**
 * PackedBitRaster provides the base implementation for 1-bit deep packed
 * raster data.  A byte packing convention in the PackedBitRaster
 * class is that the first pixel from left-to-right is the most
 * significant bit of the first byte.
 * <p>
 * Note that in this 1-bit implementation, the packed formats are the
 * same as the unpacked formats, except that 8 pixels are represented
 * by a single byte.
 * <p>
 * PackedBitRasters use a 2-entry IndexColorModel for their associated
 * in-memory rendering model.
 */
public class PackedBitRaster extends AbstractRaster implements IndexedImage {
	
	/** The packed pixel data, 8 pixels per byte. */
	protected byte[] pixels;

	/** The single-byte pixel buffer. */
	protected byte[] pixelBuf = new byte[1];

	/** A buffer holding one packed row. */
	protected byte[] rowBuf;

	/** The unpacked line buffer. */
	protected byte[] lineBuf;

	/** Number of bytes in one packed row. */
	protected int bytesPerRow;

	/**
	 * Constructs a new PackedBitRaster object.
	 */
	public PackedBitRaster(int width, int height, ColorModel colorModel) {
		super(width, height, colorModel);
		
		{
			// Only entries 0 and 1 of the given model are read, and they become a 2-entry
			// IndexColorModel with alpha taken from bits 24-31 of each ARGB value.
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

			// Pixel size is 8 because the consumer receives unpacked samples, one byte per pixel
			// with the value 0 or 1.
			ColorModel newColorModel = new IndexColorModel(8, 2, red, green, blue, alpha);
			
			setModel(newColorModel);
		}
		
		// Rounds up so a partial final byte holds the last pixels, e.g. width 10 gives (10 + 7) /
		// 8 = 2 bytes per row.
		bytesPerRow = (width + 7) / 8;
		
		try {
			allocateBuffers();
		}
		catch (EncoderException e) {
			flushTarget();
		}
	}
	
	/**
	 * Returns null. Packed formats have no ready-made byte arrays.
	 */
	public byte[] getPixels() {
	    return null;
	}
	
	public ColorModel getColorModel() {
		return this.colorModel;
	}
	
	/**
	 * Does implicit thresholding.
	 */
	public byte getByte(int x, int y) throws OutputException {
		/* 8 pixels per byte */
	    int sample =
		(pixels[(x / 8) + (y * bytesPerRow)]
		 & (1 << (7 - (x % 8))));
	    
		// The masked bit can be any power of two up to 0x80, so it is reduced to 0 or 1 here to
		// serve as a color model index.
		return (byte) (sample == 0 ? 0 : 1);
	}
	
	/**
	 * Does implicit thresholding.
	 */
	public int getRGB(int x, int y) throws OutputException {
		return getColorModel().getRGB (getByte (x, y));
	}
	
	public void readBytes(int x, int y, int width, int height,
			   byte[] dest, int rOff, int scanlineStride)
	    throws OutputException
	{
		for (int row = 0; row < height; row++)
		{
		    // The read offset counts bits, and each row starts at a multiple of bytesPerRow * 8,
		    // so row padding bits are skipped, e.g. width 10 gives row 1 starting at bit 16.
		    ArrayUtil.copy (pixels, dest, width,
				    (y + row) * (bytesPerRow * 8) + x, /* read-bit offset */
				    rOff + row * scanlineStride /* write offset */); 
	    }
	}
	
	/**
	 * Special case of sample method.
	 */
	public void readIndices(int x, int y, int width, int height,
			  byte[] dest, int rOff, int scanlineStride)
	    throws OutputException
	{
	    // Copies whole bytes, so x is used as a multiple of 8; a partial final byte of width is
	    // included.
	    for (int row = 0; row < height; row++)
		System.arraycopy(pixels, (x / 8) + (y + row) * bytesPerRow,
						 dest, rOff + row * scanlineStride,
						 (width + 7) / 8);
	}
	
	
	public void getIntTile(int x, int y, int width, int height, 
		    int[] dest, int rOff, int scanlineStride)
	    throws OutputException
	{
		ColorModel colorModel = getColorModel();
		for (int row = 0; row < height; row++)
		{
		    // lineBuf holds bytesPerRow * 8 unpacked samples, which is one full row at least as
		    // wide as the image.
		    readByteRow (y + row, lineBuf, 0);
		    for (int xi = 0; xi < width; xi++) {
				dest[rOff + xi + row * scanlineStride] = 
				    colorModel.getRGB(lineBuf[x + xi]);
		    }
	    }
	}

	/**
	 * A stride of 0 is fine here because exactly one row is copied.
	 */
	public void readByteRow (int y, byte[] dest, int rOff)
	    throws OutputException
	{
		readBytes (0, y, getWidth(), 1, dest, rOff, 0);
	}

	public void readIndexRow (int y, byte[] dest, int rOff)
	    throws OutputException
	{
		readIndices (0, y, getWidth(), 1, dest, rOff, 0);
	}
	
	public void getIntRow (int y, int[] rgbBuf, int rgbOffset)
	    throws OutputException
	{
		// The stride is the image width, but only one row is written, so it has no effect.
		getIntTile (0, y, getWidth(), 1, rgbBuf, rgbOffset, getWidth());
	}
	
	protected void allocateBuffers() throws EncoderException {
		pixels = new byte[getHeight() * bytesPerRow];
		rowBuf = new byte[bytesPerRow];
		// Sized as bytesPerRow * 8 so that a whole row, padding bits included, can be unpacked.
		lineBuf = new byte[bytesPerRow * 8];
	}
	
	/**
	 * Synchronized because the single-pixel buffer is shared.
	 */
	protected synchronized void sendPixel(int x, int y, byte sample) {
		if (hasConsumers()) {
			ImageConsumer consumer = getConsumers();
			pixelBuf[0] = sample;
	    	// The scanline stride is 0, which is enough because only one pixel is sent.
	    	consumer.setPixels(x, y, 1, 1, getColorModel(),
					pixelBuf, 0, 0);
		}
	}
	
	public void sendSamples(int x, int y, int width, int height, 
				byte[] pixels, int rOff, int scanlineStride)
	    				throws OutputException
	{
		if (hasConsumers())
	    	getConsumers().setPixels (x, y, width, height, getColorModel(), 
				     pixels, rOff, scanlineStride);
	}
	
	protected void sendPackedSamples(int x, int y, int width, int height, 
					 byte[] pixels, int rOff, int scanlineStride) 
	    				  throws OutputException
	{
		if (hasConsumers()) {
			ImageConsumer consumer = getConsumers(); 


			for (int row = 0; row < height; row++) {
				// The source offset is counted in bits; the packed source rows are scanlineStride
				// bytes apart, starting at byte rOff.
				ArrayUtil.copy (pixels, lineBuf, width,
						   rOff * 8 + row * scanlineStride * 8, 0);
				/* Unpack the bits to one byte per pixel. */
				// lineBuf holds one row, so each row is sent as soon as it is unpacked.
				consumer.setPixels (x, y + row, width, 1, getColorModel(), 
						lineBuf, 0, width);
			}
		}
	}
	
	/**
	 * Sends the given rectangle row by row, unpacked.
	 */
	protected void sendRect(ImageConsumer consumer, Rectangle r)
	{
	    ColorModel colorModel = getColorModel();

		for (int row = 0; row < r.height; row++) {
			// Bits are counted from the start of pixels, with each row taking bytesPerRow * 8
			// bits.
			int bitOffset = ((row + r.y) * (bytesPerRow * 8)) + r.x;
			
			/*
			 * Must unpack all pixels.
			 */
			ArrayUtil.copy (pixels, lineBuf, r.width,
					    bitOffset, 0);
			
			// Rows are sent starting at y = 0 and x = 0, relative to the rectangle rather than to
			// its position in the image.
			consumer.setPixels (0, row, r.width, 1, 
					    colorModel, lineBuf, 0, 0);
		}
	}
	
	protected void sendAll (ImageConsumer consumer) {
	    int width = getWidth();
	    int height = getHeight();

		for (int row = 0; row < height; row++) {
			int bitOffset = row * (bytesPerRow * 8);
			
			/*
			 * Must unpack all pixels.
			 */
			ArrayUtil.copy (pixels, lineBuf, width,
					    bitOffset, 0);
			
			consumer.setPixels (0, row, width, 1, 
					    getColorModel(), lineBuf, 0, 0);
		}
	}
	
	public void setByte(int x, int y, byte sample)
	    throws OutputException
	{
		// The consumer is told first, then the stored bit is cleared and set again to match the
		// sample.
		flushHints();
		storeSample(x, y, sample);
		sendPixel(x, y, sample);
	}
	
	public void writeBytes(int x, int y, int width, int height,
			       byte[] pixels, int rOff, int scanlineStride)
	    throws OutputException
	{
		flushHints();
		sendSamples(x, y, width, height, pixels, rOff, scanlineStride);
		// Each source byte is packed as one bit; a nonzero sample gives bit 1 only if
		// ArrayUtil.packBits treats it that way.
		storeRect(x, y, width, height, pixels, rOff, scanlineStride);
	}
	
	public void writeIndices(int x, int y, int width, int height,
					 byte[] pixels, int rOff, int scanlineStride) 
	    				  throws OutputException
	{
		flushHints();
		sendPackedSamples(x, y, width, height, pixels, rOff, scanlineStride);
		storePackedRows(x, y, width, height, pixels, rOff, scanlineStride);
	}
	
	public void writeByteRow(int y, byte[] pixels, int rOff)
	    throws OutputException
	{
		writeBytes(0, y, getWidth(), 1, pixels, rOff, 0);
	}
	
	public void writeIndexRow(int y, byte[] pixels, int rOff)
	    throws OutputException
	{
	    writeIndices(0, y, getWidth(), 1, pixels, rOff, 0);
	}
	
	protected void storeSample(int x, int y, byte sample)
	    throws OutputException
	{
	    // The leftmost pixel is the most significant bit, so x = 0 maps to 0x80 and x = 9 maps to
	    // 0x40 in byte 1.
	    byte mask = (byte) (0x1 << (7 - (x % 8)));
		int index = (x >>> 3) + (y * bytesPerRow);
	    // The bit is cleared first so that a zero sample also overwrites an earlier 1.
	    pixels[index] &= ~mask;
	    if (sample != 0)
	    	pixels[index] |= mask;
	}
	
	public void storeRect(int x, int y, int width, int height,
			      byte[] pixels, int rOff, int scanlineStride)
	    throws OutputException
	{
	    for (int row = 0; row < height; row++)
		ArrayUtil.packBits(pixels,
						    rOff + row * scanlineStride,
						    this.pixels,
						    (y + row) * bytesPerRow,
						    x, width);
	}
	
	public void storePackedRows(int x, int y, int width, int height,
				       byte[] pixels, int rOff, int scanlineStride)
	    throws OutputException
	{
	    for (int row = 0; row < height; row++)
		System.arraycopy(pixels,
						    rOff + row * scanlineStride,
						    this.pixels,
						    (x / 8) + (y + row) * bytesPerRow,
						    (width + 7) / 8);
	}
}
