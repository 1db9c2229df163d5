package com.sun.image.dither;

// Bytes cached from a stream, starting at the given offset.

class ByteChunk {

  ByteChunk(int position, int length) {

       offset = position;
       data = new byte[length];
  }

  byte data[];
  int offset;
}
