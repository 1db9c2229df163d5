/*
 * Collects one production pass of an ImageProducer into a raster built by an ImageFactory. Callers
 * run requestProduction and then awaitCompletion, which blocks until imageComplete or an abort
 * sets finished. The raster is created on the first setPixels call from the dimensions and color
 * model already received. Without directColor, pixels are copied raw only when their color model
 * is the very object given to setColorModel, and any other model aborts; with directColor, every
 * pixel is converted through its model's getRGB into an int raster.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageFactory;
import com.sun.image.encoding.OutputException;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;

class PixelConsumer implements ImageConsumer {
    protected ImageFactory settings;
    protected ImageProducer producer;
    
    protected ColorModel colorModel;
    
    protected int width = -1;
    protected int height = -1;
    
    protected ImageSource decoded;
    protected GrayImage byteRaster;
    protected FloatImage intRaster;
    
    protected boolean finished;
    protected boolean directColor;
    protected boolean aborted;

     public PixelConsumer (ImageFactory settings, ImageProducer producer,
			   boolean directColor) {
	this.settings = settings;
	this.producer = producer;
	this.directColor = directColor;
    }
	
    /**
     * aborted is set before signalDone so the thread woken in awaitCompletion already sees the
     * failure.
     */
    protected synchronized void abort() {
	aborted = true;
	signalDone();
    }
	
	protected void prepareByteData (byte[] bytePixels) 
	    throws EncoderException {
	    
	    // Runs on every delivery but builds the raster only once, so setDimensions and
	    // setColorModel must have arrived first.
	    if (decoded != null) {
		return;
	    }
	    
	    // direct color always decodes into an int raster
	    if (directColor) {
		createIntRaster();
		
		return;
	    }
	    
	    createByteRaster();
	}
	
	protected void prepareIntData (int[] intPixels) 
	    throws EncoderException {
	    
	    if (decoded != null) {
		return;
	    }
	    
	    if (directColor) {
		createIntRaster();
		
		return;
	    }
	    
	    createIntRaster();
	}
	protected void createByteRaster() 
	    throws EncoderException {
	    // palettes of at most two entries get a bitmap
	    if (colorModel instanceof IndexColorModel &&
		((IndexColorModel)colorModel).getMapSize() <= 2) {
		// A palette of two entries, such as black and white, gets a bitmap instead of a general
		// byte image.
		byteRaster = settings.createBitmap (width, height, colorModel);
	    } else {
		byteRaster = settings.createGrayImage (width, height, colorModel);
	    }
	    
	    decoded = byteRaster;
	}
	
	protected void createIntRaster()
	    throws EncoderException {
	    intRaster = settings.createFloatImage (width, height, colorModel);
	    decoded = intRaster;
	}
	
	public ImageSource getDecoded() {
	    return decoded;
	}
	
	public void imageComplete (int status) {	
	    // The consumer is detached first, even when already finished, so the producer sends
	    // nothing further.
	    producer.removeConsumer (this);
	    
	    if (finished) {
		return;
	    }
	    
	    // IMAGEERROR and IMAGEABORTED mark failure; STATICIMAGEDONE and SINGLEFRAMEDONE simply
	    // wake the waiter.
	    if (status == ImageConsumer.IMAGEERROR
		|| status == ImageConsumer.IMAGEABORTED) {
		abort();
	    } else {
		signalDone();
	    }
	}
	
	public boolean isAborted() {
	    return aborted;
	}
	
	public void setColorModel (ColorModel column) {
	    // The DirectColorModel(bits, rmask, gmask, bmask) constructor here builds a 24-bit model
	    // with red 0xFF0000, green 0xFF00 and blue 0xFF and no alpha mask; the producer's own
	    // model is ignored.
	    if (directColor) {
		colorModel = new DirectColorModel
		    (ImageSource.ALPHA_SHIFT,
		     (0xFF << ImageSource.RED_SHIFT),
		     (0xFF << ImageSource.GREEN_SHIFT),
		     (0xFF << ImageSource.BLUE_SHIFT));
		return;
	    }
	    
	    colorModel = column;
	}
	
	public void setDimensions (int width, int height) {
	    this.width = width;
	    this.height = height;
	}
	
	protected synchronized void signalDone() {
	    finished = true;
	    
	    // The raster is flushed before notifyAll so the waiting thread receives finished data from
	    // getDecoded.
	    if (decoded != null) {
		((ImageTileSource)decoded).flush();
	    }
	    
	    notifyAll();
	}
	
	public void setHints (int var) {
	}
	
	public void setPixels (int x, int y, int w, int h,
			       ColorModel column, byte[] bytes,
			       int offset, int rows) {
	    if (finished) {
		return;
	    }
	    
	    try {
		prepareByteData (bytes);
	    } catch (EncoderException e) {
		abort();
		return;
	    }
	    if (directColor) {
		copyBytePixels(x, y, w, h, column,
			       bytes, offset, rows);
		return;
	    }
	    
	    // This is a reference comparison: an equivalent but distinct ColorModel object still
	    // aborts.
	    if (column == colorModel) {
		try {
		    byteRaster.writeBytes (x, y, w, h,
					     bytes, offset, rows);
		} catch (com.sun.image.encoding.OutputException e) {
		    abort();
		}
		return;
	    }
	    
	    abort();
	}
	
	public void setPixels (int x, int y, int w, int h, 
			       ColorModel column, int intPixels[], 
			       int offset, int rows) {
	    if (finished) {
		return;
	    }
	    
	    try {
		prepareIntData(intPixels);
	    } catch (EncoderException e) {
		abort ();
		return;
	    }
	    
	    if (directColor) {
		copyIntPixels(x, y, w, h, column, intPixels,
			      offset, rows);
		return;
	    }
	    
	    if (column == colorModel) {
		try {
		    intRaster.writeInts (x, y, w, h,
					      intPixels, offset, rows);
		} catch (com.sun.image.encoding.OutputException e) {
		    abort ();
		}
		return;
	    }
	    
	    abort();
	}
	
	protected void copyBytePixels (int left, int top, int width, int height,
				       ColorModel column, byte[] screen,
				       int offset, int rows) {
	    int[] bytes = new int[screen.length];
	    
	    for (int y = 0; y < height; y++) {
		for (int x = 0; x < width; x++) {
		    // Pixel (x, y) of the block lies at offset + y * rows + x, rows being the producer's
		    // scansize.
		    bytes[x] = column.getRGB (screen[offset + (y * rows) + x]);
		}
		
		try {
		    // One converted row is written per pass, height 1 and stride width, reusing the same
		    // buffer.
		    intRaster.writeInts (left, top + y, width, 1,
					      bytes, 0, width);
		} catch (OutputException o) {
		    abort();
		}
	    }
	}
	
	protected void copyIntPixels (int left, int top, int width, int height,
				      ColorModel column, int[] screen,
				      int offset, int rows) {
	    int[] ints = new int[screen.length];
	    
	    for (int y = 0; y < height; y++) {
		for (int x = 0; x < width; x++) {
		    ints[x] = column.getRGB (screen[offset + (y * rows) + x]);
		}
		
		try {
		    intRaster.writeInts (left, top + y, width, 1,
					      ints, 0, width);
		} catch (OutputException o) {
		    abort ();
		}
	    }
	}
	
	public void setProperties (Hashtable props) {
	}

	public void requestProduction() {
	    producer.startProduction (this);
	}
	
	/**
	 * wait sits in a loop so a wakeup before finished is set just waits again; interrupts are
	 * ignored.
	 */
	public synchronized void awaitCompletion() {
	    while (!finished) {
		try {
		    wait();
		} catch (InterruptedException e) {
		}
	    }
	}

}
