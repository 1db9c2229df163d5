package com.sun.image.encoding;

/**
 * Extends Decoder without adding any members of its own.
 */
public interface ImageSource2
	extends Decoder
{
}
