/*
 * Wraps one pixel store and routes row, block and single-pixel reads and writes to it through a
 * mode code. The store is either an existing image given to the constructor, or one built later
 * from a factory. In the factory case, size, color model, priority, attributes and image data are
 * collected by setters; finish then calls prepare, which picks the image kind from the color
 * model's pixel size, copies the collected settings onto it and hands it to the listener. Most
 * methods switch on mode and call the typed image field that matches it.
 */
package com.sun.imaging.stream.raster;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageFactory;
import com.sun.image.data.ImageData;
import com.sun.image.indexed.AbstractRaster;
import com.sun.image.indexed.ImageSource;
import com.sun.image.indexed.FloatImage;
import com.sun.image.indexed.GrayImage;
import com.sun.image.indexed.ImageTileSource;
import com.sun.image.indexed.IndexedImage;
import com.sun.image.indexed.IntImage;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.jai.ld;

/**
 * Builds an image from decoded pixel data. The image type is chosen from the
 * pixel size of the color model.
 *
 */
public class RasterDecoder {

	public static final int BITS_24 = 24;

	public static final int BITS_16 = 16;

	public static final int BITS_8 = 8;

	public static final int BITS_0 = 0;

	public static final int ORDER_NORMAL = 0;

	public static final int ORDER_REVERSED = 1;

	public static final int MODE_FLOAT = 0;

	public static final int MODE_GRAY = 1;

	public static final int MODE_INDEXED = 2;

	public static final int MODE_INT = 3;

	protected static final int SOURCE_FLOAT = 0;

	protected static final int SOURCE_GRAY = 1;

	protected static final int SOURCE_INDEXED = 2;

	protected static final int SOURCE_INT = 3;

	/**
	 * One of the MODE_ constants; picks which typed image field the put methods call.
	 */
	protected int mode;

	protected ColorModel colorModel;

	/**
	 * -1 means no priority was given, so prepare leaves the new image's priority alone.
	 */
	protected int priority = -1;

	protected int width;

	protected int height;

	protected ImageFactory source;

	/**
	 * In MODE_INT this holds the same object as intImage, so the float paths serve int images too.
	 */
	protected FloatImage floatImage;

	protected IntImage intImage;

	protected GrayImage grayImage;

	protected IndexedImage indexedImage;

	/**
	 * The current image; once set, size and color model come from it, and until then the width,
	 * height and colorModel fields answer.
	 */
	protected ImageSource delegate;

	/**
	 * Set only by prepare, so before that the setters keep their values on this object for prepare
	 * to apply.
	 */
	protected ImageTileSource tileSource;

	protected DecoderBase listener;

	protected boolean locked = false;

	/**
	 * Attributes given before an image exists; prepare copies each one into the new image's
	 * properties.
	 */
	protected Hashtable properties = new Hashtable();

	/**
	 * Null until hasAlpha first runs; from then on it holds that answer.
	 */
	protected Boolean alphaCache;

	protected boolean flipped;

	protected ImageData imageData;

	/** Whether the image for the current size is made: set by {@link #prepare()}, cleared by {@link #setSize}. */
	protected boolean imageMade;

	/**
	 * Size comes from the image and mode from its type; IntImage is tested before FloatImage, so
	 * an image of both types is handled as MODE_INT.
	 */
	public RasterDecoder(ImageSource delegate) {
		this.delegate = delegate;
		width = delegate.getWidth();
		height = delegate.getHeight();
		if (delegate instanceof IntImage) {
			mode = MODE_INT;
			floatImage = intImage = (IntImage) delegate;
		} else if (delegate instanceof FloatImage) {
			floatImage = (FloatImage) delegate;
			mode = MODE_FLOAT;
		} else if (delegate instanceof GrayImage) {
			grayImage = (GrayImage) delegate;
			mode = MODE_GRAY;
		} else if (delegate instanceof IndexedImage) {
			indexedImage = (IndexedImage) delegate;
			mode = MODE_INDEXED;
		}
	}

	public RasterDecoder(ImageFactory source) {
		this.source = source;
	}

	/**
	 * tileSource is still null here, so only the flipped field takes the listener's flip state.
	 */
	public RasterDecoder(ImageFactory source, DecoderBase listener) {
		this(source);
		setListener(listener);
		setFlipped(listener.isFlipped());
	}

	public void flush() {
		if (tileSource != null) {
			tileSource.flush();
		}
	}

	protected void prepare() throws EncoderException {
		// the image type follows the pixel size of the color model
		int bits = colorModel.getPixelSize();
		// For example a 1-bit model gives an indexed bitmap, 2 to 8 bits a gray image, and 24 bits
		// a float image unless the listener prefers int images.
		if (bits == 1) {
			indexedImage = source.createBitmap(width, height, colorModel);
			tileSource = indexedImage;
			delegate = indexedImage;
			mode = MODE_INDEXED;
		} else if (bits <= 8) {
			grayImage = source.createGrayImage(width, height, colorModel);
			tileSource = grayImage;
			delegate = grayImage;
			mode = MODE_GRAY;
		} else if (listener != null && listener.prefersIntImage()) {
			intImage = source.createIntImage(width, height, colorModel);
			floatImage = intImage;
			tileSource = intImage;
			delegate = intImage;
			mode = MODE_INT;
		} else {
			floatImage = source.createFloatImage(width, height, colorModel);
			tileSource = floatImage;
			delegate = floatImage;
			mode = MODE_FLOAT;
		}
		// A priority set before the image existed is applied now.
		if (priority != -1) {
			tileSource.setPriority(priority);
		}
		Enumeration enumeration = properties.keys();
		while (enumeration.hasMoreElements()) {
			// Each stored attribute is copied into the new image's own table; the stored table is
			// left as it is.
			Hashtable properties = tileSource.getProperties();
			Object key = enumeration.nextElement();
			properties.put(key, this.properties.get(key));
		}
		if (imageData != null) {
			tileSource.setData(imageData);
		}
		// The listener is handed the image just built.
		if (listener != null) {
			listener.setTileSource(tileSource);
		}
		// From now on setColorModel forwards model changes to this image, until setSize clears the
		// flag.
		imageMade = true;
		if (ld.w) {
			guard++;
		}
	}

	/**
	 * Returns 1 if the color model carries alpha and 0 if not: a direct model counts when its
	 * alpha mask is non-zero, an index model when any palette alpha is below 255, and other models
	 * report 0. The answer is cached, then the method calls itself once to return it from the
	 * cache.
	 */
	public int hasAlpha() {
		if (alphaCache != null) {
			return alphaCache.booleanValue() ? 1 : 0;
		}
		boolean alphaExists = false;
		ColorModel colorModel = getColorModel();
		if (colorModel instanceof DirectColorModel) {
			alphaExists = ((DirectColorModel) colorModel).getAlphaMask() != 0;
		} else if (colorModel instanceof IndexColorModel) {
			IndexColorModel indexColorModel = (IndexColorModel) colorModel;
			// Java bytes are signed, so a fully opaque alpha of 255 reads back as -1.
			byte alphas[] = new byte[indexColorModel.getMapSize()];
			indexColorModel.getAlphas(alphas);
			int i = 0;
			while (!alphaExists && i < alphas.length) {
				// any entry that is not fully opaque (0xff) means alpha
				if (alphas[i] != -1) {
					alphaExists = true;
				}
				i++;
			}
		}
		alphaCache = new Boolean(alphaExists);
		return hasAlpha();
	}

	public ImageSource getDelegate() {
		return delegate;
	}

	public long getValue(int x, int y) throws EncoderException {
		return delegate.getRGB(x, y);
	}

	/**
	 * Copies pixels of the current image into bytes with the reader for the mode; the float and
	 * int readers also take xPosition, the gray and indexed ones do not.
	 */
	public void putBytes(int xPosition, int yPosition, int width, int height, int pixelSeparation, byte bytes[], int start, int scanlineStride) throws EncoderException {
		switch (mode) {
			case MODE_FLOAT:
				floatImage.getFilteredBytes(yPosition, width, height, pixelSeparation, xPosition, bytes, start, scanlineStride);
				break;

			case MODE_GRAY:
				grayImage.readBytes(yPosition, width, height, pixelSeparation, bytes, start, scanlineStride);
				break;

			case MODE_INDEXED:
				indexedImage.readBytes(yPosition, width, height, pixelSeparation, bytes, start, scanlineStride);
				break;

			case MODE_INT:
				intImage.getFilteredBytes(yPosition, width, height, pixelSeparation, xPosition, bytes, start, scanlineStride);
				break;

			default:
				throw new EncoderException("");
		}
	}

	/**
	 * Fills an int array with pixel values. A locked decoder reads the delegate's int tiles
	 * directly; float and int images copy ints directly; gray and indexed images are read one
	 * whole row at a time and the requested slice is widened.
	 */
	public void putInts(int xPosition, int yPosition, int width, int height, int bytes[], int start, int scanlineStride) throws EncoderException {
		if (locked) {
			delegate.getIntTile(xPosition, yPosition, width, height, bytes, start, scanlineStride);
			return;
		}
		switch (mode) {
			case MODE_FLOAT:
			case MODE_INT:
				floatImage.readInts(xPosition, yPosition, width, height, bytes, start, scanlineStride);
				return;
		}
		// The buffer spans the full image row because readByteRow starts at column 0; the loop
		// below picks columns xPosition to xPosition + width - 1.
		byte data[] = new byte[getWidth()];
		int y = 0;
		while (y < height) {
			if (mode == MODE_GRAY) {
				grayImage.readByteRow(yPosition + y, data, 0);
			} else if (mode == MODE_INDEXED) {
				indexedImage.readByteRow(yPosition + y, data, 0);
			} else {
				throw new EncoderException(errorMessage);
			}
			// expand the byte row into unsigned ints
			for (int x = 0; x < width; x++) {
				// Masking keeps values in 0..255: byte -1 becomes 255 rather than -1.
				bytes[start + y * scanlineStride + x] = data[xPosition + x] & 255;
			}
			y++;
		}

	}

	public void putRow(int y, int length, byte pixels[], int offset) throws EncoderException {
		putBytes(y, 0, length, (int) getWidth(), 1, pixels, offset, (int) 0);
	}

	/**
	 * Reads the full-width row y into pixels starting at offset.
	 */
	public void putIntRow(int y, int pixels[], int offset) throws EncoderException {
		putInts(0, y, width, 1, pixels, offset, (int) 0);
	}

	/**
	 * Copies row yPosition at full width through the delegate, with a stride of one image row.
	 */
	public void putDelegateRow(int yPosition, byte pixels[], int offset) throws EncoderException {
		delegate.copyByteTile(0, yPosition, getWidth(), 1, pixels, offset, (int) getWidth());
	}

	public void putDelegateRowFlipped(int yPosition, byte pixels[], int offset) throws EncoderException {
		delegate.fetchByteTile(0, yPosition, getWidth(), 1, pixels, offset, (int) getWidth());
	}

	/**
	 * Before an image exists the stored model answers; after that the image's own model does, and
	 * getHeight and getWidth follow the same rule.
	 */
	public ColorModel getColorModel() {
		if (delegate == null) {
			return colorModel;
		}
		return delegate.getColorModel();
	}

	public int getHeight() {
		if (delegate == null) {
			return height;
		}
		return delegate.getHeight();
	}

	/**
	 * Reads through the delegate, so an image must already exist.
	 */
	public ImageData getPalette() {
		return delegate.getData();
	}

	public int getWidth() {
		if (delegate == null) {
			return width;
		}
		return delegate.getWidth();
	}

	public void reset() {
		flushTarget();
	}

	/**
	 * Writes bytes into the image for the mode: int images also take x, gray and indexed writers
	 * take only y, and a float image throws.
	 */
	public synchronized void putBlock(int x, int y, int width, int height, int pixelSpacing, byte[] pixels, int pixelIndex, int scanSpacing) throws EncoderException {
		switch (mode) {
			case MODE_GRAY:
				grayImage.writeBytes(y, width, height, pixelSpacing, pixels, pixelIndex, scanSpacing);
				break;
			case MODE_INDEXED:
				indexedImage.writeBytes(y, width, height, pixelSpacing, pixels, pixelIndex, scanSpacing);
				break;

			case MODE_INT:
				intImage.putByteTile(y, width, height, pixelSpacing, x, pixels, pixelIndex, scanSpacing);
				break;
			case MODE_FLOAT:
				throw new EncoderException();
		}
	}

	/**
	 * Int blocks are accepted only by float and int images, which share floatImage; other modes
	 * throw.
	 */
	public void putIntBlock(int x, int y, int width, int height, int pixels[], int pixelIndex, int scanSpacing) throws EncoderException {
		switch (mode) {
			case MODE_FLOAT:
			case MODE_INT:
				floatImage.writeInts(x, y, width, height, pixels, pixelIndex, scanSpacing);
				break;

			default:
				throw new EncoderException();
		}
	}

	/**
	 * A float image takes the value cut to an int; a gray image takes its low 8 bits, so 0x1FF
	 * stores 0xFF. Indexed and int modes ignore the call.
	 */
	public void putValue(int x, int y, long value) throws EncoderException {
		switch (mode) {
			case MODE_FLOAT:
				floatImage.setPixel(x, y, (int) value);
				break;
			case MODE_GRAY:
				grayImage.setByte(x, y, (byte) value);
				break;
		}
	}

	public void putPixels(int y, int numberPixels, byte pixels[]) throws EncoderException {
		putPixelsRange(y, numberPixels, pixels, 0, width);
	}

	public void putPixelsRange(int scanlineNumber, int xPos, byte pixel[], int pixelOffset, int spacing) throws EncoderException {
		putBlock(scanlineNumber, 0, xPos, width, 1, pixel, pixelOffset, spacing);
	}

	/**
	 * Writes one full-width row of ints at yCoord, with a stride equal to the width.
	 */
	public void putIntPixels(int yCoord, int pixels[]) throws EncoderException {
		putIntBlock(0, yCoord, width, 1, pixels, (int) 0, width);
	}

	public void setValue(long value) throws EncoderException {
	}

	public void setColorModel(ColorModel colorModel) {
		this.colorModel = colorModel;
		// the image made for this size takes the new model (a GIF frame's own colour table); an earlier image keeps its own
		if (imageMade && delegate instanceof AbstractRaster)
			((AbstractRaster) delegate).setModel(colorModel);
	}

	public void setListener(DecoderBase context) {
		listener = context;
	}

	/**
	 * Uses tileSource, which only prepare sets, so prepare must have run first; reset relies on
	 * this too.
	 */
	public void flushTarget() {
		tileSource.flushTarget();
	}

	/**
	 * Kept so prepare can apply it to an image made later, and applied now to one that already
	 * exists.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
		if (tileSource != null) {
			tileSource.setPriority(priority);
		}
	}

	public void setImageData(ImageData imageData) {
		this.imageData = imageData;
		if (tileSource != null) {
			tileSource.setData(imageData);
		}
	}

	public void putPixelRow(int rowNum, byte pixels[]) throws EncoderException {
		putPixelRowRange(rowNum, pixels, 0, width);
	}

	/**
	 * Only indexed images accept index rows, written from column 0 at full width with setSize and
	 * offset passed on as the writer's last two arguments; any other mode throws.
	 */
	public void putPixelRowRange(int rowNum, byte pixels[], int setSize, int offset) throws EncoderException {
		switch (mode) {
			case MODE_INDEXED:
				indexedImage.writeIndices(0, rowNum, width, 1, pixels, setSize, offset);
				return;
		}
		throw new EncoderException();
	}

	/**
	 * colorModel, width, height and source must be set first, since prepare reads all of them.
	 */
	public void finish() throws EncoderException {
		prepare();
	}

	/**
	 * Before prepare, attributes wait in properties; after it they go straight into the image's
	 * table.
	 */
	public void setAttribute(String name, Object value) {
		if (tileSource != null) {
			tileSource.getProperties().put(name, value);
		} else {
			properties.put(name, value);
		}
	}

	public void setLocked(boolean turnedOn) {
		this.locked = turnedOn;
	}

	/**
	 * Until prepare runs again, setColorModel leaves the old image alone, and the getters still
	 * report the old image's size.
	 */
	public void setSize(int width, int height) {
		imageMade = false;
		this.width = width;
		this.height = height;
	}

	/**
	 * Stored and forwarded to any existing image; prepare does not apply it again, so an image
	 * made later keeps its own setting.
	 */
	public void setFlipped(boolean state) {
		if (tileSource != null) {
			tileSource.setFlipped(state);
		}
		this.flipped = state;
	}

	/**
	 * Counter that prepare raises each time ld.w is set.
	 */
	public static int guard = 0;

	private static final String errorMessage = "".intern();

}
