package com.sun.media.jai.operators;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.Interpolation;
import javax.media.jai.ScaleOpImage;
import javax.media.jai.ImageLayout;
import javax.media.jai.BorderExtender;

/**
 * An abstract image whose source rectangles are one pixel larger on
 * each side than the requested destination rectangle.
 *
 * The subclass should override the compute method.
 *
 */
abstract class AbstractPaddedOpImage extends ScaleOpImage {
    
    /**
     * Constructor. 
     *
     * <p>
     * When no padding type is given, a default one is used.
     *
     * @param source Source image.
     * @param paddingType Padding type, may be <code>null</code>.
     * @param configuration Configuration variables.
     * @param layout Image layout.
     * @param leftPad Left padding.
     * @param rightPad Right padding.
     * @param topPad Top padding.
     * @param bottomPad Bottom padding.
     */
    public AbstractPaddedOpImage(RenderedImage source, 
                                 BorderExtender paddingType, 
                                 Map configuration, 
                                 ImageLayout layout, 
		                 float leftPad, float rightPad,
		                 float topPad, float bottomPad,
                                 Interpolation interpolation,
				 boolean useRoiAccessor) {

        // Padding is handed to the superclass. The border extender is then set separately below.
        super(source, layout, configuration, useRoiAccessor, paddingType,
              interpolation,
              leftPad, rightPad, topPad, bottomPad);


	BorderExtender extender = paddingType;
        if (extender == null) {
            // A null padding type falls back to BorderExtender.createInstance(1).
            extender = BorderExtender.createInstance(1);
        }
	this.extender = extender;
    }

    /**
     * Returns the source rectangle of the superclass expanded by one
     * pixel on each side.
     */
    protected Rectangle backwardMapRect(Rectangle destRect, int i) {

        // Expand the rectangle by one pixel all around
        Rectangle rect = super.backwardMapRect(destRect, i);
        // For example, 10,10 with size 5x5 becomes 9,9 with size 7x7.
        return new Rectangle(rect.x - 1, rect.y - 1, rect.width + 2, 
                             rect.height + 2);
    }
}
