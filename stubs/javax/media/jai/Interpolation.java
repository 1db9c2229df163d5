/*
 * Holds only the padding each kind reads round a point; unlike JAI's class it has no interpolate
 * methods, so nothing resamples through it.
 */
package javax.media.jai;

import java.io.Serializable;

/**
 * Stand-in for JAI's Interpolation: the kind of resampling and the neighbourhood it reads (the
 * padding it needs round a point).
 */
public abstract class Interpolation implements Serializable {

    public static final int INTERP_NEAREST = 0, INTERP_BILINEAR = 1, INTERP_BICUBIC = 2, INTERP_BICUBIC_2 = 3;

    private final int left, right, top, bottom;

    protected Interpolation(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public static Interpolation getInstance(int type) {
        switch (type) {
        case INTERP_NEAREST:
            return new InterpolationNearest();
        case INTERP_BILINEAR:
            return new InterpolationBilinear();
        case INTERP_BICUBIC:
            return new InterpolationBicubic();
        case INTERP_BICUBIC_2:
            return new InterpolationBicubic2();
        default:
            throw new IllegalArgumentException(String.valueOf(type));
        }
    }

    public int getLeftPadding() {
        return left;
    }

    public int getRightPadding() {
        return right;
    }

    public int getTopPadding() {
        return top;
    }

    public int getBottomPadding() {
        return bottom;
    }
}
