package javax.media.jai;

import java.awt.Rectangle;

/**
 * Stand-in for JAI's WarpPolynomial: source x and y as polynomials in the destination position,
 * x' = postScaleX * sum(xCoeffs[k] * X^i * Y^j) with X = x * preScaleX, terms ordered 1, X, Y,
 * X^2, XY, Y^2, ...
 */
public class WarpPolynomial extends Warp {

    private final float[] xCoeffs, yCoeffs;
    private final float preScaleX, preScaleY, postScaleX, postScaleY;

    public WarpPolynomial(float[] xCoeffs, float[] yCoeffs, float preScaleX, float preScaleY, float postScaleX,
            float postScaleY) {
        // The coefficient arrays are taken unchecked in this stub, unlike JAI, which throws
        // IllegalArgumentException when their lengths are wrong.
        this.xCoeffs = xCoeffs;
        this.yCoeffs = yCoeffs;
        this.preScaleX = preScaleX;
        this.preScaleY = preScaleY;
        this.postScaleX = postScaleX;
        this.postScaleY = postScaleY;
    }

    public float[] getXCoeffs() {
        return xCoeffs;
    }

    public float[] getYCoeffs() {
        return yCoeffs;
    }

    public float getPreScaleX() {
        return preScaleX;
    }

    public float getPreScaleY() {
        return preScaleY;
    }

    public float getPostScaleX() {
        return postScaleX;
    }

    public float getPostScaleY() {
        return postScaleY;
    }

    private static double eval(float[] coeffs, double x, double y) {
        double sum = 0;
        int k = 0;
        for (int degree = 0; k < coeffs.length; degree++)
            for (int j = 0; j <= degree && k < coeffs.length; j++)
                sum += coeffs[k++] * Math.pow(x, degree - j) * Math.pow(y, j);
        return sum;
    }

    /** The bounds of the mapped points along the rectangle's edges and centre. */
    public Rectangle mapDestRect(Rectangle destRect) {
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (int i = 0; i <= 4; i++)
            for (int j = 0; j <= 4; j++) {
                double x = (destRect.x + destRect.width * i / 4.0) * preScaleX;
                double y = (destRect.y + destRect.height * j / 4.0) * preScaleY;
                double sx = eval(xCoeffs, x, y) * postScaleX, sy = eval(yCoeffs, x, y) * postScaleY;
                x0 = Math.min(x0, sx);
                x1 = Math.max(x1, sx);
                y0 = Math.min(y0, sy);
                y1 = Math.max(y1, sy);
            }
        int ix = (int) Math.floor(x0), iy = (int) Math.floor(y0);
        return new Rectangle(ix, iy, (int) Math.ceil(x1) - ix + 1, (int) Math.ceil(y1) - iy + 1);
    }
}
