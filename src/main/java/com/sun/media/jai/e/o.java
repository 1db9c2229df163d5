package com.sun.media.jai.e;

/**
 * The parameters an image is encoded with; the codecs here take none.
 */
public class o {
}
