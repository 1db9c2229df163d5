package javax.media.jai.c;

import javax.media.jai.EnumeratedParameter;

/**
 * The shape of a median filter's mask.
 */
public class r extends EnumeratedParameter {
    r(String name, int value) {
        super(name, value);
    }
}
