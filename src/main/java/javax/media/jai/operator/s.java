package javax.media.jai.operator;

import javax.media.jai.EnumeratedParameter;

/**
 * The shape of a minimum filter's mask.
 */
public class s extends EnumeratedParameter {
    /**
     * Public, unlike the similar constructors in javax.media.jai.c, so any package can create
     * instances.
     */
    public s(String name, int value) {
        super(name, value);
    }
}
