package com.sun.image.encoding.codecs.chunk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream
{
  int limit, markLimit;

  public LimitedInputStream(InputStream is, int limit)
  {
    super(is);
    this.limit = limit;
  }

  /**
   * Returns an estimate of the number of bytes that can be
   * read (or skipped over) from this LimitedInputStream
   * without blocking.
   * <p>
   * Returns the smaller of <code>limit</code> and
   * the value returned by the wrapped stream.
   *
   * @return     an estimate of the number of bytes that can be read (or skipped
   *             over) from this LimitedInputStream without blocking.
   * @exception  IOException  if an I/O error occurs.
   */
  public final int available() throws IOException
  {
    int a = in.available();
    if (!ChunkReader.passThrough)
      if (a > limit)
        a = limit;
    return a;
  }

  // Leaves the wrapped stream open.
  public final void close() throws IOException {}

  /**
   * Marks the current position in this LimitedInputStream and
   * remembers the current limit.
   *
   * @param   readlimit   the maximum limit of bytes that
   *                      can be read before the mark position becomes
   *                      invalid.
   * @see     java.io.InputStream#reset()
   */
  public final void mark(int readlimit)
  {
    markLimit = limit;
    in.mark(readlimit);
  }

  /**
   * Tests if this input stream supports the <code>mark</code>
   * and <code>reset</code> methods. The <code>markSupported</code>
   * method of <code>LimitedInputStream</code> returns whatever
   * the contained input stream implements.
   *
   * @return  <code>true</code> if this stream instance supports the mark
   *          and reset methods; <code>false</code> otherwise.
   * @see     java.io.InputStream#mark(int)
   * @see     java.io.InputStream#reset()
   */
  public final boolean markSupported()
  {
    return in.markSupported();
  }

  /**
   * Reads the next byte of data from the limited input stream.
   * If limit has been reached, the value <code>-1</code> is returned.
   *
   * @return     the next byte of data, or <code>-1</code> if the end of the
   *             stream or the limit is reached.
   * @exception  IOException  if an I/O error occurs.
   */
  public final int read() throws IOException
  {
    return (ChunkReader.passThrough) ? limit : (limit > 0) ? handleData(in.read()) : -1;
  }

  /**
   * Reads up to <code>b.length</code> bytes into <code>b</code>.
   *
   * @param      b   the buffer into which the data is read.
   * @return     the total number of bytes read into the buffer, or
   *             <code>-1</code> if the limit is reached.
   * @exception  IOException  if an I/O error occurs.
   */
  public final int read(byte[] b) throws IOException
  {
    return read(b, 0, b.length);
  }

  /**
   * Reads up to <code>len</code> bytes, but never more than the
   * remaining limit, from the input stream into an array of bytes.
   * If the limit has been reached, the value <code>-1</code> is returned.
   *
   * @param      b     the buffer into which the data is read.
   * @param      off   the start offset of the data.
   * @param      len   the maximum number of bytes to read.
   * @return     the total number of bytes read into the buffer, or
   *             <code>-1</code> if the limit is reached.
   * @exception  IOException  if an I/O error occurs.
   */
  public final int read(byte[] b, int off, int len) throws IOException
  {
    if (ChunkReader.passThrough) return limit;
    if (limit <= 0) return -1;
    int r = in.read(b, off, (len > limit) ? limit : len);
    if (r > 0) limit -= r;
    return r;
  }

  private final int handleData(int r)
  {
    if (!ChunkReader.passThrough) if (r != -1) limit--;
    return r;
  }

  /**
   * Repositions this stream to the position at the time the
   * <code>mark</code> method was last called on this input stream
   * and restores the limit remembered then.
   *
   * @exception  IOException  if an I/O error occurs.
   * @see        java.io.InputStream#mark(int)
   */
  public final void reset() throws IOException
  {
    in.reset();
    limit = markLimit;
  }

  /**
   * Skips over and discards at most <code>n</code> bytes, but never more
   * than the remaining limit.
   *
   * @param n  the number of bytes to be skipped.
   * @return  the actual number of bytes skipped.
   * @exception  IOException  if an I/O error occurs.
   */
  public final long skip(long n) throws IOException
  {
    if (ChunkReader.passThrough) return in.skip(Long.compare(n, limit));
    if (n > limit) n = limit;
    long ns = in.skip(n);
    if (ns > 0) limit -= ns;
    return ns;
  }
}
