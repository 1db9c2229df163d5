package javax.media.jai.c;

import javax.media.jai.EnumeratedParameter;

/**
 * The direction of a shear.
 */
public class v extends EnumeratedParameter {
    /**
     * Package-private, so only this package can create instances; the name and value go to
     * EnumeratedParameter unchanged.
     */
    v(String name, int value) {
        super(name, value);
    }
}
