package javax.media.jai;

import java.awt.Shape;
import java.io.Serializable;

/**
 * Stand-in for JAI's ROI: a region of interest given by a shape.
 */
public class ROI implements Serializable {

    private final Shape shape;

    public ROI(Shape shape) {
        this.shape = shape;
    }

    public boolean contains(int x, int y, int width, int height) {
        return shape.contains(x, y, width, height);
    }
}
