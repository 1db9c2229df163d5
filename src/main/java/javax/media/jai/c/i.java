package javax.media.jai.c;

import javax.media.jai.PropertyGenerator;

/**
 * The property generator of a shear.
 */
public class i implements PropertyGenerator {
}
