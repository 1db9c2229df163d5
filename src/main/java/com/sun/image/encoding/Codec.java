package com.sun.image.encoding;

/** Base of the decoder descriptions. */
public abstract class Codec implements ImageChunk {
}
