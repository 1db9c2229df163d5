package javax.media.jai.c;

import javax.media.jai.PropertyGenerator;

/**
 * The property generator of an image function.
 */
public class f implements PropertyGenerator {
}
