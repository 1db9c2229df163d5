/*
 * Builds an image of the source under an affine transform. The constructor sets the layout to the
 * bounding box of the transformed source bounds. It keeps the transform's six coefficients, its
 * inverse and the background values in integer and double form. mapDestRect runs the inverse over
 * a destination rectangle and widens it by the interpolation padding. It clips the result to the
 * source only when there is no border extender. When an extender is present, getSourceData fills
 * the area outside the source through it instead.
 */
package com.sun.media.jai.operators;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.Map;

import javax.media.jai.BorderExtender;
import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.OpImage;

/**
 * The source under an affine transform: the image covers the transformed source bounds; a
 * destination rectangle reads the source rectangle the inverse transform gives, padded for the
 * interpolation. The transform's matrix (m00 m01 m02 m10 m11 m12) is kept for the library.
 */
abstract class AbstractAffineOpImage extends OpImage {

    protected double[] baseParams, matrix;
    /**
     * True once any background value is not 0.0.
     */
    protected boolean useAffine2;
    protected int[] intBackgroundValues;
    protected double[] fpBackgroundValues;
    private final AffineTransform inverse;
    private final BorderExtender extender;
    private final Interpolation interp;

    AbstractAffineOpImage(RenderedImage source, ImageLayout layout, Map config, BorderExtender extender,
            AffineTransform transform, Interpolation interp, double[] backgroundValues) {
        super(vectorize(source), transformed(source, layout, transform), config, true);
        this.extender = extender;
        this.interp = interp;
        matrix = new double[] { transform.getScaleX(), transform.getShearX(), transform.getTranslateX(),
                transform.getShearY(), transform.getScaleY(), transform.getTranslateY() };
        baseParams = matrix.clone();
        try {
            // mapDestRect needs the inverse, so a transform that can't be inverted, such as a zero
            // scale, is rejected at construction time.
            inverse = transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new IllegalArgumentException(e);
        }
        // A null array means a single background of 0.0; the integer copies are rounded, so 127.5
        // becomes 128.
        fpBackgroundValues = backgroundValues == null ? new double[] { 0.0 } : backgroundValues;
        intBackgroundValues = new int[fpBackgroundValues.length];
        for (int i = 0; i < fpBackgroundValues.length; i++) {
            intBackgroundValues[i] = (int) Math.round(fpBackgroundValues[i]);
            useAffine2 |= fpBackgroundValues[i] != 0.0;
        }
    }

    private static ImageLayout transformed(RenderedImage source, ImageLayout layout, AffineTransform transform) {
        ImageLayout transformed = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        // The integer box that encloses the transformed rectangle: a 10x20 source at (0, 0) scaled
        // by 2 gives (0, 0, 20, 40).
        Rectangle bounds = transform.createTransformedShape(
                new Rectangle(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight())).getBounds();
        return transformed.setMinX(bounds.x).setMinY(bounds.y).setWidth(bounds.width).setHeight(bounds.height);
    }

    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        Rectangle r = inverse.createTransformedShape(destRect).getBounds();
        // With padding of 1 left and top and 2 right and bottom, a 10x10 rectangle at (5, 5)
        // becomes 13x13 at (4, 4).
        if (interp != null)
            r = new Rectangle(r.x - interp.getLeftPadding(), r.y - interp.getTopPadding(),
                    r.width + interp.getLeftPadding() + interp.getRightPadding(),
                    r.height + interp.getTopPadding() + interp.getBottomPadding());
        // With an extender the rectangle may reach outside the source, and getSourceData then
        // reads it through getExtendedData.
        return extender == null ? r.intersection(getSourceImage(sourceIndex).getBounds()) : r;
    }

    protected Raster getSourceData(int index, Rectangle rect) {
        return extender == null ? super.getSourceData(index, rect)
                : getSourceImage(index).getExtendedData(rect, extender);
    }
}
