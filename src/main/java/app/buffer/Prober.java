/*
 * Declares peek, which takes a count, returns an int and may throw IOException.
 */
package app.buffer;

import java.io.IOException;

public interface Prober {
   int peek(int count) throws IOException;
}
