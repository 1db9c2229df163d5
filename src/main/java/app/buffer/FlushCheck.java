/*
 * Contract that RingBuffer polls while it waits for room or for its backlog to drain.
 */
package app.buffer;

import java.io.IOException;

/**
 * RingBuffer tests only whether shouldFlush returns zero: any nonzero result closes its reader
 * stream and ends the wait.
 */
public interface FlushCheck {
   int FLAG_CLEAR = 0;
   int FLAG_SET = 1;

   int shouldFlush(int pending) throws IOException;
}
