/*
 * Exposes a long total and takes an int counter array together with a flag.
 */
package app.buffer;

public interface Tracker {
   long getTotal();

   void setCounters(int[] counters, boolean flag);
}
