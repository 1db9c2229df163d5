/*
 * Walks consecutive chunks of the owner's stream and yields each chunk body as a
 * LimitedInputStream capped at the owner's chunkLength. hasMoreElements must run before each later
 * nextElement, because it reads the header that sets that length.
 */
package com.sun.image.encoding.codecs.chunk;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

class SubStreamEnumeration implements Enumeration
{
  InputStream stream;
  ChunkReader owner;
  
  boolean first = true;
  
  public SubStreamEnumeration(ChunkReader reader)
  {
    owner = reader;
    stream = reader.input;
  }

  public boolean hasMoreElements()
  {
    DataInputStream dis = new DataInputStream(stream);
    if (ChunkReader.passThrough) return first;
    try
    {
      if (!first)
      {
        // A failed read of the header ends the enumeration instead of throwing.
        dis.readInt();              // skipped
        owner.chunkDone = false;
        owner.chunkLength = dis.readInt();  // length
        owner.chunkType = dis.readInt();
      }
    }
    catch (IOException ioe)
    {
      return false;
    }
    return owner.chunkType == 0x49444154;  // "IDAT"
  }

  public Object nextElement()
  {
    first = false;
    return new LimitedInputStream(stream, owner.chunkLength);
  }

}
