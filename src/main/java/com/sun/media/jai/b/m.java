package com.sun.media.jai.b;

import javax.media.jai.PropertyGenerator;

/**
 * The property generator of an area operation.
 */
public class m implements PropertyGenerator {
}
