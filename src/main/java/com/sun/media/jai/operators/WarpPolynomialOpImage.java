/*
 * Warps one source image by a polynomial mapping from destination to source, using the mediaLib
 * native warp functions. The constructor copies the warp's float coefficients into double arrays
 * and stores its pre- and post-scale factors, which every native call then receives. computeTile
 * clips each tile to the computable bounds and maps it back to a source rectangle. It widens that
 * rectangle by the interpolation padding and fetches the source data, extended at the borders when
 * an extender is set. It then hands off to computeRect, which picks a native routine by data type
 * and by whether background values are set, then copies the results back if needed.
 */
package com.sun.media.jai.operators;

import com.sun.media.jai.scale.MessageUtil;

import com.sun.media.jai.util.ImageUtil;
import com.sun.medialib.mlib.Image;
import com.sun.medialib.mlib.mediaLibImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.WarpOpImage;
import javax.media.jai.WarpPolynomial;

final class WarpPolynomialOpImage extends WarpOpImage {

    /** The coefficients of the polynomial used to map destination to source in the X direction. */
    private double[] xCoeffs;

    /** The coefficients of the polynomial used to map destination to source in the Y direction. */
    private double[] yCoeffs;

    /** Value passed on to the mediaLib warp functions. */
    private int polyOrder;

    /** Factor taken from the warp's d(). */
    private double scaleX;

    /** Factor taken from the warp's e(). */
    private double scaleY;

    /** Factor taken from the warp's f(). */
    private double transX;

    /** Factor taken from the warp's g(). */
    private double transY;

    /** The error message to be thrown in computeRect() */
    private static String errorMessage;

    /**
     * Constructs a WarpPolynomialOpImage.
     *
     * @param source The source image.
     * @param layout The border extender.
     * @param configuration Configuration values.
     * @param hints The destination image layout.
     * @param warp The polynomial warp.
     * @param destinationExtender The interpolation.
     * @param polyOrder Value passed on to the mediaLib warp functions.
     * @param backgroundValues The user requested background color.
     */
    public WarpPolynomialOpImage(RenderedImage source,
				 BorderExtender layout,
				 Map configuration,
				 ImageLayout hints,
				 WarpPolynomial warp,
				 Interpolation destinationExtender,
				 int polyOrder,
				 double[] backgroundValues) {
	// The parameter named layout reaches the superclass as the border extender, hints as the image
	// layout, and destinationExtender as the interpolation.
	super(source,
              hints,
              configuration,
              true,
              layout,
              destinationExtender,
              warp,
              backgroundValues);

	// Store float coefficients as double.
	float[] xCoeffs_f = warp.getXCoeffs();
	float[] yCoeffs_f = warp.getYCoeffs();
	// The count comes from the X array alone, so the Y array must have at least as many entries or
	// the loop throws ArrayIndexOutOfBoundsException.
	int numCoeffs = xCoeffs_f.length;
	xCoeffs = new double[numCoeffs];
	yCoeffs = new double[numCoeffs];
	// Widening float to double is exact, so the native code sees the same coefficient values the
	// warp holds.
	for(int i = 0; i < numCoeffs; i++) {
	    xCoeffs[i] = xCoeffs_f[i];
	    yCoeffs[i] = yCoeffs_f[i];
	}

	this.polyOrder = polyOrder;

	// These four factors are passed unchanged to every native call, in the order scaleX, scaleY,
	// transX, transY.
	this.scaleX = warp.getPreScaleX();

	this.scaleY = warp.getPreScaleY();

	this.transX = warp.getPostScaleX();

	this.transY = warp.getPostScaleY();

    }

    /**
     * Expands the rectangle mapped by the superclass by 1 in all
     * directions.
     */
    protected Rectangle backwardMapRect(Rectangle srcRect,
					 int srcIndex) {
	Rectangle xsect = super.backwardMapRect(srcRect, srcIndex);
        // Adds a one-pixel margin on every side: a mapped rectangle at (10, 20) of size 30x40
        // becomes (9, 19) of size 32x42.
        xsect.setBounds(xsect.x - 1, xsect.y - 1,
                        xsect.width + 2, xsect.height + 2);
        
	return xsect;
    }
    
    // Computes a tile, filling the parts outside the computable bounds
    // with the background values.
    public Raster computeTile(int tileX, int tileY) {
        Point org = new Point(tileXToX(tileX), tileYToY(tileY));
	WritableRaster dest = createWritableRaster(sampleModel, org);

        Rectangle tileRect = new Rectangle(org.x, org.y,
                tileWidth, tileHeight);
        
	// srcRect is the part of the tile the warp can compute, while destRect is the part that lies
	// inside the image; they differ near the computable edge.
	Rectangle srcRect = tileRect.intersection(computableBounds);
	Rectangle destRect = tileRect.intersection(getBounds());

	// When nothing in the tile is computable, the tile is filled only if background values are
	// set; otherwise the raster is returned as created.
	if (srcRect.isEmpty()) {
	    if (setBackground) {
		ImageUtil.fillBackground(dest,
                                            destRect, // Destination rectangle
                                            backgroundValues);
	    }

	    return dest;
	}

	Rectangle[] srcRects = new Rectangle[1];
	srcRects[0] = backwardMapRect(srcRect, 0);

	// Clipping to the source bounds keeps the fetch inside the source; an empty result is handled
	// like an uncomputable tile.
	srcRects[0] = srcRects[0].intersection(getSourceImage(0).getBounds());

	if (srcRects[0].isEmpty()) {
	    if (setBackground) {
		ImageUtil.fillBackground(dest,
                                            destRect, // Destination rectangle
                                            backgroundValues);
	    }

	    return dest;
	}
        
        // Only the strip of destRect outside srcRect gets background here, because computeRect
        // overwrites srcRect itself.
        if (!destRect.equals(srcRect))
            ImageUtil.fillBordersWithBackgroundValues(destRect,
                                    srcRect,
                                    dest,
                                    backgroundValues);
        
        // Interpolation paddings
        int leftPad = (interp == null) ? 0 : interp.getLeftPadding(),    // left
            rightPad = (interp == null) ? 0 : interp.getRightPadding(),  // right
            topPad = (interp == null) ? 0 : interp.getTopPadding(),      // top
            bottomPad = (interp == null) ? 0 : interp.getBottomPadding(); // bottom

        // Grows the source rectangle by the interpolation padding, for example left 1 and right 2
        // turn x=10, width 20 into x=9, width 23; with no interpolation the padding is zero.
        srcRects[0] = new Rectangle(srcRects[0].x - leftPad,
                                    srcRects[0].y - topPad,
                                    srcRects[0].width + leftPad + rightPad,
                                    srcRects[0].height + topPad + bottomPad);

	// Fetch the source data, extended at the borders if an extender is set.
	Raster[] sources = new Raster[1];
        // Without an extender, getData can only return pixels inside the source.
        sources[0] = ((getBorderExtender() == null)
				   ? getSourceImage(0).getData(srcRects[0])
				   : getSourceImage(0).getExtendedData(srcRects[0], extender));

	// srcRect, not the whole tile, is passed as the rectangle to write.
	computeRect(sources, dest, srcRect);

        // Recycle the source tile
	if (getSourceImage(0).overlapsMultipleTiles(srcRects[0])) {
	    // Recycling happens only when the request spanned more than one source tile.
	    recycleTile(sources[0]);
        }
        
	return dest;
    }

    /**
     * Computes the specified rectangle on a given set of sources and
     * a destination.
     */
    protected void computeRect(Raster[] sources,
			       WritableRaster dest,
			       Rectangle destRect) {
	Raster source0 = sources[0];

        final int imgType = ConvolveValidator.findCompatibleTag(sources, dest);
        // The source helper covers the whole fetched raster, so the native warp can read the
        // padded margin. The destination helper covers only destRect.
        final ConvolveValidator sHelp = new ConvolveValidator(source0, source0.getBounds(), imgType);
        final ConvolveValidator dHelp = new ConvolveValidator(dest, destRect, imgType);
        
        // The two arrays are used in parallel by index, one entry per mediaLib image, and the
        // loops run over the destination's length.
        mediaLibImage[] s = sHelp.getMediaLibImages(); // Get the mediaLibImages.
        mediaLibImage[] d = dHelp.getMediaLibImages(); // Get the mediaLibImages.

	switch(dHelp.getDataType()) {
	    case DataBuffer.TYPE_BYTE:
	    case DataBuffer.TYPE_USHORT:
	    case DataBuffer.TYPE_SHORT:
	    case DataBuffer.TYPE_INT:
		// The integer types use PolynomialWarp2 with the integer form of the background values
		// when those are set, and plain PolynomialWarp otherwise; the constant 0 argument is
		// passed the same way to all four routines.
		if (setBackground) {
		    for(int i = 0; i < d.length; i++) {
			Image.PolynomialWarp2(d[i],
                                                        s[i],
                                                        xCoeffs,
                                                        yCoeffs,
                                                        destRect.x,
                                                        destRect.y,
                                                        source0.getMinX(),
                                                        source0.getMinY(),
                                                        scaleX,
                                                        scaleY,
                                                        transX,
                                                        transY,
                                                        polyOrder,
                                                        0,
                                                        intBackgroundValues);
		    }
		} else {
		    for(int i = 0; i < d.length; i++) {
			Image.PolynomialWarp(d[i],
                                                        s[i],
                                                        xCoeffs,
                                                        yCoeffs,
                                                        destRect.x,
                                                        destRect.y,
                                                        source0.getMinX(),
                                                        source0.getMinY(),
                                                        scaleX,
                                                        scaleY,
                                                        transX,
                                                        transY,
                                                        polyOrder,
                                                        0);
		    }
		}
		break;

	    // Floating-point types use the _Fp routines, which take the double background values
	    // directly.
	    case DataBuffer.TYPE_FLOAT:
	    case DataBuffer.TYPE_DOUBLE:
		if (setBackground) {
		    for(int i = 0; i < d.length; i++) {
			Image.PolynomialWarp2_Fp(d[i],
                                                        s[i],
                                                        xCoeffs,
                                                        yCoeffs,
                                                        destRect.x,
                                                        destRect.y,
                                                        source0.getMinX(),
                                                        source0.getMinY(),
                                                        scaleX,
                                                        scaleY,
                                                        transX,
                                                        transY,
                                                        polyOrder,
                                                        0,
                                                        backgroundValues);
		    }
		} else {
		    for(int i = 0; i < d.length; i++) {
			Image.PolynomialWarp_Fp(d[i],
                                                        s[i],
                                                        xCoeffs,
                                                        yCoeffs,
                                                        destRect.x,
                                                        destRect.y,
                                                        source0.getMinX(),
                                                        source0.getMinY(),
                                                        scaleX,
                                                        scaleY,
                                                        transX,
                                                        transY,
                                                        polyOrder,
                                                        0);
		    }
		}
		break;

	    default:
		// Any other destination type reaches this branch and throws a RuntimeException, using a
		// message looked up through MessageUtil.
		throw new RuntimeException(MessageUtil.get(errorMessage));
	}

        // Clean up mediaLib images

	if (!dHelp.isDataCopy()) {
	  return;
        }
        
	// Clamping must come before the copy, so values out of range for the destination type are
	// limited before they reach the raster.
	dHelp.clampDataArrays();
	dHelp.copyDataToRaster();
    }

    static {
        // Each character is XORed with one of five fixed characters chosen by its index modulo 5.
        // The result is interned and stored as errorMessage for computeRect.
        char[] rncArray = "".toCharArray();
        for (int ri = 0; ri < rncArray.length; ri++)
            rncArray[ri] = (char)((int)rncArray[ri] ^ ((ri % 5 == 0) ? '!' : (ri % 5 == 1) ? '\t' : (ri % 5 == 2) ? ' ' : (ri % 5 == 3) ? '\023' : 's'));
        errorMessage = (new String(rncArray)).intern();
    }
}
