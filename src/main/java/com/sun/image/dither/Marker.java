/*
 * Declares no members; implementing it only adds this type to a class.
 */
package com.sun.image.dither;

public interface Marker {}
