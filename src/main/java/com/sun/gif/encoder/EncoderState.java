package com.sun.gif.encoder;

import com.sun.image.encoding.UnsupportedAttributes;

/** The PNG encoder's state holder ({@link GifEncoder#createState}): it names no option. */
class EncoderState extends UnsupportedAttributes {
}
