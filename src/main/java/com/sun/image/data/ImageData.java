package com.sun.image.data;

/**
 * Format options that travel with an image from its decoder to an encoder (an image's
 * {@code getData()}); each codec defines its own kind.
 */
public interface ImageData {
}
