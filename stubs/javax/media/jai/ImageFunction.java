package javax.media.jai;

/**
 * Stand-in for JAI's ImageFunction: a function of (x, y) giving one or more (complex) values.
 */
public interface ImageFunction {

    boolean isComplex();

    int getNumElements();

    /**
     * The values of element {@code element} at the points startX + i * deltaX, startY + j * deltaY,
     * row by row; the imaginary parts go to {@code imag} when the function is complex.
     */
    void getElements(float startX, float startY, float deltaX, float deltaY, int countX, int countY, int element,
            float[] real, float[] imag);
}
