/*
 * Keeps an 8-bit indexed image as one byte per pixel in a row-major array, with pixel (x, y) at x
 * + y * width. Each write first flushes pending hints, then pushes the samples to any registered
 * image consumer, and then copies them into the array. Reads either copy bytes out or map them
 * through the color model to ARGB ints. Consumer replays (sendRect, sendAll) hand over slices of
 * the same array.
 */
package com.sun.image.indexed;

import com.sun.image.dither.ArrayUtil;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.OutputException;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;

/**
 * ByteIndexedRaster provides the base implementation for 8-bit deep
 * raster data.
 * <p>
 * Pixels are stored as 8-bit indices into the color model.
 */
public class ByteIndexedRaster
    extends AbstractRaster
    implements GrayImage, IndexedImage {
	
	/** The pixel data, one byte per pixel. */
	protected byte[] pixels;

	/**
	 * One-element buffer that sendPixel reuses for every single-pixel send.
	 */
	protected byte[] pixelBuf = new byte[1];
    
	/**
	 * Constructs a new ByteIndexedRaster object.
	 */
	public ByteIndexedRaster(int width, int height, ColorModel colorModel) {
		super(width, height, colorModel);
		
		// If allocation fails with EncoderException, the target is flushed and the constructor
		// still returns. A subclass override of allocateBuffers is the one called here.
		try {
			allocateBuffers();
		}
		catch (EncoderException e) {
			flushTarget();
		}
	}
	
	/** Direct access to the pixels array. */
	public byte[] getPixels() {
		return pixels;
	}
	
	/** Convert the input color model to one of a size 256 set, or
	 * return the model if it is indexed.
	 */
    protected ColorModel toIndexedModel(ColorModel inputModel) {
		byte[] red, green, blue, alpha;
		
	    if (inputModel instanceof IndexColorModel) {
			return inputModel;
	    }
		
		// Entries 0 through 255 of the input model are split into channels; for example, an ARGB
		// value of 0x80FF0000 at index 3 gives alpha[3] = 0x80, red[3] = 0xFF, and zero green and
		// blue.
		red = new byte[256];
		green = new byte[256];
		blue = new byte[256];
		alpha = new byte[256];
		for (int i = 0; i < 256; i++)
		{
		    int rgb = inputModel.getRGB (i);
		    alpha[i] = (byte) (rgb >>> 24);
		    red[i] = (byte) (rgb >>> 16);
		    green[i] = (byte) (rgb >>> 8);
		    blue[i] = (byte) rgb;
	    }
	    
	    // The alpha table is passed in, so the model built here keeps any transparency.
	    return new IndexColorModel (8, 256, red, green, blue, alpha);
	}


	public byte getByte(int x, int y)
	    throws OutputException 
	{
		try {
			// Only the flat index is bounds-checked, so an x past the row end reads from the next
			// row. The byte is returned signed.
			return pixels[x + y * getWidth()];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw new OutputException (e.toString());
		}
	}
	
	public int getRGB(int x, int y) throws OutputException {
		return getColorModel().getRGB (pixels[x + y * getWidth()] & 0xff);
		/* Avoid signs. */
	}
	
	public void readBytes(int x, int y, int width, int height, 
			       byte[] dest, int rOff, int scanlineStride)
	    throws OutputException
	{
	    try {
			// Each row is one arraycopy; with width 10, x = 2 and y = 3, row 0 starts at source
			// index 32 and lands at rOff.
			for (int row = 0; row < height; row++) {
				System.arraycopy(pixels,
						(y + row) * getWidth() + x,
						dest,
						rOff + row * scanlineStride,
						width);
			}
		}
		catch (RuntimeException e) {
			throw new OutputException (e.toString());
		}
	}
	
	public void readIndices(int x, int y, int width, int height,
				  byte[] data, int rOff, int scanlineStride) throws OutputException {
		// Do nothing.
	}
	
	public void getIntTile(int x, int y, int width, int height, 
			    int[] dest, int rOff, int scanlineStride)
	    throws OutputException 
	{
	    ColorModel colorModel = getColorModel();
	    try {
			for (int row = 0; row < height; row++) {
				for (int xi = 0; xi < width; xi++) {
				// Results go to rOff + xi + row * scanlineStride, so a stride smaller than width
				// makes rows overwrite each other.
				dest[rOff + xi + row * scanlineStride] = 
					colorModel.getRGB(pixels[x + xi + (y + row) * getWidth()] & 0xff);
					/* Avoid signs. */
				}
			}
		}
		catch (RuntimeException re) {
			throw new OutputException (re.toString());
		}
	}
	
	
	public void readByteRow (int y, byte[] dest, int rOff)
	    throws OutputException 
	{
		// With height 1 the stride is only ever multiplied by row 0, so passing 0 is harmless.
		readBytes (0, y, getWidth(), 1, dest, rOff, 0);
	}
	
	public void readIndexRow (int y, byte[] dest, int rOff)
	    throws OutputException {
		// Do nothing.
	}
	
	public void getIntRow (int y, int[] rgbBuf, int rgbOffset)
	    throws OutputException {
		getIntTile (0, y, getWidth(), 1, rgbBuf, rgbOffset, 0);
	}
	
	protected void allocateBuffers() throws EncoderException {
		pixels = new byte[getWidth() * getHeight()];
	}
	
	/**
	 * Synchronized because the single-pixel buffer is shared.
	 */
	protected synchronized void sendPixel(int x, int y, byte sample) {
		if (hasConsumers()) {
			ImageConsumer consumer = getConsumers();
			pixelBuf[0] = sample;
	    	consumer.setPixels(x, y, 1, 1, getColorModel(),
					pixelBuf, 0, 1);
		}
	}
	
	protected void sendSamples(int x, int y, int width, int height, 
					byte[] pixels, int rOff, int scanlineStride) {
		if (hasConsumers())
		getConsumers().setPixels (x, y, width, height, getColorModel(), 
					 pixels, rOff, scanlineStride);
	}
	
	protected void sendRect(ImageConsumer consumer, Rectangle r)
	    throws OutputException 
	{
		int srcOffset = r.x + r.y * getWidth();
	    // The rectangle is delivered at the consumer's origin, not at (r.x, r.y). The offset and a
	    // scansize of width pick it out of the full array; for example, r at (4, 2) on a width-10
	    // image starts at index 24.
	    consumer.setPixels (0,0, r.width, r.height, 
	    	    getColorModel(), pixels, srcOffset, getWidth());
	}
	
	protected void sendRow(int y, byte[] pixels, int rOff) {
		sendSamples(0, y, getWidth(), 1, pixels, rOff, 0);
	}
	
	protected void sendAll(ImageConsumer consumer) throws OutputException {
	    consumer.setPixels (0,0, getWidth(), getHeight(), 
	    	    getColorModel(), pixels, 0, getWidth());
	}

	public void setByte (int x, int y, byte sample)
	    throws OutputException {
		flushHints();
		// Sending comes before storing, so if the send throws, the array is left unchanged.
		sendPixel (x, y, sample);
		storeSample (x, y, sample);
	}
	
	public void writeBytes(int x, int y, int width, int height,
			       byte[] pixels, int rOff, int scanlineStride)
	    throws OutputException
	{
		flushHints();
		sendSamples (x, y, width, height, pixels, rOff, scanlineStride);
		// storePackedSamples copies whole bytes, so the incoming data must already be one byte per
		// pixel.
		storePackedSamples (x, y, width, height, pixels, rOff, scanlineStride);
	}
	
	public void writeIndices (int x, int y, int width, int height,
					 byte[] pixels, int rOff, int scanlineStride) 
	    throws OutputException
	{
		/*
		 * Unpack the bits to one byte per pixel, then store them as samples.
		 */
		byte[] bytes = new byte[width * height];
		// Rows are gathered into a tight buffer with stride width, so writeBytes can send and
		// store them with that stride.
		for (int row = 0; row < height; row++) {
			ArrayUtil.copy (pixels, bytes, width,
					   rOff + scanlineStride * row, row * width);			
		}
		
		writeBytes (x, y, width, height, bytes, 0, width);
	}

	public void writeByteRow (int y, byte[] pixels, int rOff)
	    throws OutputException {
		writeBytes (0, y, getWidth(), 1, pixels, rOff, 0);
	}
	
	public void writeIndexRow (int y, byte[] pixels, int rOff)
	    throws OutputException {
		/*
		 * Since the rows are packed, the scanline shall be the width.
		 */
		writeIndices (0, y, getWidth(), 1, pixels, rOff, getWidth());
	}
	
	public void storeSample (int x, int y, byte sample)
	    throws OutputException {
	    try {
	        pixels[x + y * getWidth()] = sample;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw new OutputException (e.toString());
		}
	}
	
	public void storePackedSamples (int x, int y, int width, int height, 
					  byte[] pixels, int rOff, int scanlineStride) 
	    throws OutputException 
	{
	    try {
			for (int row = 0; row < height; row++) {
				// The parameter pixels shadows the field, so the caller's array is the source and
				// this.pixels the destination.
				System.arraycopy(pixels, rOff + row * scanlineStride,
						  this.pixels,
						  x + (y + row) * getWidth(),
						  width);
			}
		}
		catch (RuntimeException re) {
			throw new OutputException (re.toString());
		}
	}
	
	public void storePackedRow (int y, byte[] pixels, int rOff)
	    throws OutputException
	{
		storePackedSamples (0, y, getWidth(), 1, pixels, rOff, 0);
	}
	
}
