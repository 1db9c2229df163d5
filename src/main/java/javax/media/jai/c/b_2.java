package javax.media.jai.c;

import javax.media.jai.PropertyGenerator;

/**
 * The property generator of a complex operation.
 */
public class b_2 implements PropertyGenerator {
}
