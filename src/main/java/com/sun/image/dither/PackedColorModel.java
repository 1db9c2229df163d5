package com.sun.image.dither;

/**
 * PackedColorModel extends the java.awt.image.ColorModel
 * abstract class with accessors that take the pixel value
 * as a long.
 */
public abstract class PackedColorModel extends java.awt.image.ColorModel {

    /**
     * Pixels are held as 32 bits; the extract accessors take a long so values above the int range
     * can be passed.
     */
    public PackedColorModel() {
        super(32);
	}

/**
 * Returns the alpha component for the specified pixel.
 */
public abstract int 
extractAlpha(long pixel);

/**
 * Returns the red component for the specified pixel.
 */
public abstract int
extractRed(long pixel);

/**
 * Returns the green component for the specified pixel.
 */
public abstract int
extractGreen(long pixel);

/**
 * Returns the blue component for the specified pixel.
 */
public abstract int 
extractBlue(long pixel);

/**
 * Returns the index component for the specified pixel.
 */
public abstract int extractIndex(long pixel);
}
