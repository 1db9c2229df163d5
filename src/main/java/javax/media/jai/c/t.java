package javax.media.jai.c;

import javax.media.jai.EnumeratedParameter;

/**
 * The shape of a maximum filter's mask.
 */
public class t extends EnumeratedParameter {
    /**
     * Package-private, so only this package can create instances; the name and value go to
     * EnumeratedParameter unchanged.
     */
    t(String name, int value) {
        super(name, value);
    }
}
