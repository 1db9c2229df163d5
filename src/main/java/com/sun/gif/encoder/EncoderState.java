package com.sun.gif.encoder;

import com.sun.image.encoding.UnsupportedAttributes;

/** The PNG encoder's state holder ({@link GifEncoder#createState}): it names no option. */
class EncoderState extends UnsupportedAttributes {

  /** The encoder that made it; nothing is read from it. */
  EncoderState(GifEncoder encoder) {
  }
}
