/*
 * Holds bytes written through the OutputStream methods in a fixed byte array that wraps around,
 * for a PipeInput reader obtained from getInputStream. A buffer starts idle and becomes active
 * only once both a gate and the reader stream exist; any other mode makes write throw. If a write
 * would overflow the array, its data is exposed through the reader stream's fields and the gate is
 * polled until the backlog falls to the high-water mark, or until the gate returns nonzero, which
 * closes the reader and drops the write. The static bypass flag, when true, skips field setup in
 * the constructor and most branches of the other methods.
 */
package app.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RingBuffer extends OutputStream {
   /**
    * The three mode values are set to 0, 1 and 2 by the static initializer, so the mode field's
    * default of 0 means idle.
    */
   private static byte stateIdle;
   private static byte stateActive;
   private static byte stateClosed;
   /**
    * writeIndex is the next slot to fill and wraps to 0 at the array end; written is the byte
    * total that write compares against the array length to decide whether it must wait.
    */
   protected byte[] buffer;
   protected int start;
   protected int writeIndex;
   protected int written;
   /**
    * write waits until written plus the stream's pending length, minus margin, is at or below
    * highWater.
    */
   private int highWater;
   private int margin;
   /**
    * Polled by both write and close while they wait; a nonzero answer closes the reader stream.
    */
   private FlushCheck gate;
   private static final int DEFAULT_CAPACITY = 3072;

   /**
    * When true, write discards its data and close returns at once; other classes of the package
    * change it through setFinished.
    */
   private boolean finished;
   private byte mode = 0;
   /**
    * One-byte array reused by write(int) so that single bytes take the same path as array writes.
    */
   private byte[] scratch = new byte[1];
   /**
    * Created on the first getInputStream call; write uses its buffer, offset and length fields to
    * hand over data, and a negative length there is a count of bytes still to skip.
    */
   private PipeInput stream;

   /**
    * Static, so setting it changes the behaviour of every instance at once.
    */
   public static boolean bypass;

   /**
    * Exception messages: entry 0 is used by write when the buffer is not active, entry 1 by
    * setGate on a null gate.
    */
   private static String[] strings;

   /**
    * With 1024 and 1024 the minimum capacity is 1024 + 1024 + 512 = 2560, so the 3072 default is
    * kept.
    */
   public RingBuffer() {
      this(DEFAULT_CAPACITY, 1024, 1024);
   }

   /**
    * Non-positive highWater and margin become 1, and capacity is raised to at least highWater +
    * margin + 512; for example (100, 1024, 1024) yields a 2560-byte array. With bypass set no
    * field is assigned, so buffer stays null.
    */
   public RingBuffer(int capacity, int highWater, int margin) {
      boolean bypassed = bypass;
      if (!bypassed) {
         if (highWater <= 0) {
            highWater = 1;
         }

         if (margin <= 0) {
            margin = 1;
         }

         int minimum;
         if (capacity < (minimum = highWater + margin + 512)) {
            capacity = minimum;
         }

         this.buffer = new byte[capacity];
         this.start = 0;
         this.writeIndex = 0;
         this.written = 0;
         this.highWater = highWater;
         this.margin = margin;
         this.finished = false;
      }
   }

   /**
    * Returns the same stream on every call. It moves the mode from idle to active only if a gate
    * is already set, so setGate and getInputStream may be called in either order. With bypass set
    * and no earlier call, stream is still null and null is returned.
    */
   public InputStream getInputStream() {
      boolean bypassed = bypass;
      if (!bypassed) {
         if (this.stream == null) {
            this.stream = new PipeInput(this, null);
         }

         if (this.gate != null && !bypassed && this.mode == stateIdle) {
            this.mode = stateActive;
         }
      }

      return this.stream;
   }

   /**
    * A null gate is rejected with entry 1 of strings. Activation happens only from idle, so a
    * closed buffer stays closed, and replacing the gate later leaves the mode as it is.
    */
   public void setGate(FlushCheck gate) {
      boolean bypassed = bypass;
      if (gate == null) {
         throw new NullPointerException(strings[1]);
      } else {
         if (this.stream != null && !bypassed && this.mode == stateIdle) {
            this.mode = stateActive;
         }

         this.gate = gate;
      }
   }

   /**
    * Copies length bytes from data at offset into the ring, first skipping any bytes the stream
    * marks as pending skips and, if the array would overflow, waiting on the gate. written grows
    * by the full length accepted.
    */
   @Override
   public void write(byte[] data, int offset, int length) throws IOException {
      // bypass is read once into a local so that the whole call follows one path even if the flag
      // changes meanwhile.
      boolean bypassed = bypass;
      int value = this.mode;
      if (!bypassed) {
         if (value != stateActive) {
            throw new IOException(strings[0]);
         }

         value = this.stream.length;
      }

      int pending = value;
      int current = pending;
      if (!bypassed) {
         // A negative pending length means bytes still have to be skipped.
         if (current < 0) {
            // Example: with stream.length at -3, a 10-byte write at offset 0 becomes 7 bytes from
            // offset 3 and the skip count is cleared; a 2-byte write leaves -1 as the remaining
            // skip, and the check below returns.
            length += pending;
            offset -= pending;
            this.stream.length = length >= 0 ? 0 : length;
         }

         current = length;
      }

      if (!bypassed) {
         if (current <= 0) {
            return;
         }

         // A finished buffer accepts writes but keeps nothing.
         if (this.finished && !bypassed) {
            return;
         }

         current = this.written + length;
      }

      if (!bypassed) {
         if (current > this.buffer.length) {
            // Example: written 3000, length 200 and margin 1024 give a total of 3200, above a
            // 3072-byte array, so the gate is asked with 2176.
            int request = current - this.margin;
            // The caller's array and range are put on the stream before polling, and offset and
            // length are read back from the stream afterwards, so whatever those fields hold then
            // is what gets copied into the ring.
            this.stream.buffer = data;
            this.stream.offset = offset;
            this.stream.length = length;

            waiting:
            while (true) {
               // A nonzero answer abandons the write: the reader is closed and nothing is copied.
               if (this.gate.shouldFlush(request) != 0) {
                  this.stream.close();
                  if (!bypassed) {
                     return;
                  }
               }

               // Keep asking the gate until the pending data fits under the high-water mark.
               do {
                  // This method never changes written or stream.length inside the loop, so it ends
                  // only after those fields change or the gate returns nonzero. Example: written
                  // 1000, stream length 200 and margin 1024 give 176, at or below a 1024
                  // high-water mark, so the wait ends.
                  request = this.written + this.stream.length - this.margin;
                  if (request > this.highWater) {
                     continue waiting;
                  }

                  offset = this.stream.offset;
                  length = this.stream.length;
               } while (bypassed);

               // The handed-over range is now copied into the ring instead, so the stream no
               // longer reports it as pending.
               this.stream.length = 0;
               break;
            }
         }

         current = length;
      }

      if (!bypassed) {
         if (current <= 0) {
            return;
         }

         // This is the room left before the array end; the first copy is limited to it.
         current = this.buffer.length - this.writeIndex;
      }

      int chunk = current;
      int position = chunk;
      int limit = length;
      if (!bypassed) {
         if (position > limit) {
            chunk = length;
         }

         System.arraycopy(data, offset, this.buffer, this.writeIndex, chunk);
         offset += chunk;
         this.writeIndex += chunk;
         position = this.writeIndex;
         limit = this.buffer.length;
      }

      if (!bypassed) {
         // Reaching the array end wraps writeIndex to 0 before the remainder is copied.
         if (position >= limit) {
            this.writeIndex = 0;
         }

         position = length;
         limit = chunk;
      }

      // Example: in a 3072-byte array with writeIndex at 3000, a 100-byte write copies 72 bytes,
      // wraps to 0, then copies the other 28 to slots 0 to 27, leaving writeIndex at 28.
      int rest = position - limit;
      if (!bypassed) {
         // Copy the part that wraps around to the start of the buffer.
         if (rest > 0) {
            System.arraycopy(data, offset, this.buffer, this.writeIndex, rest);
            this.writeIndex += rest;
         }
      } else {
         this.writeIndex += rest;
      }

      this.written += length;
   }

   /**
    * Only the low 8 bits are kept, so 0x1FF is stored as 0xFF.
    */
   @Override
   public void write(int value) throws IOException {
      this.scratch[0] = (byte) (value & 255);
      this.write(this.scratch, 0, 1);
   }

   /**
    * The mode is set to closed first, so later writes throw even when this returns early. An
    * unfinished buffer then polls the gate with written plus the stream's pending length, and ends
    * when that total is zero or the gate answers nonzero, in which case the stream is closed.
    */
   @Override
   public void close() throws IOException {
      boolean bypassed = bypass;
      this.mode = stateClosed;
      int pending = this.finished ? 1 : 0;
      boolean check;
      if (!bypassed) {
         if (pending != 0) {
            return;
         }

         check = false;
      } else {
         check = true;
      }

      // The loop alternates two steps: recompute the pending total, then check it and ask the
      // gate.
      while (true) {
         if (check) {
            if (pending <= 0) {
               break;
            }

            if (this.gate.shouldFlush(pending) != 0) {
               this.stream.close();
               break;
            }

            check = false;
         } else {
            pending = this.written + (this.stream == null ? 0 : this.stream.length);
            check = true;
         }
      }
   }

   public boolean isFinished() {
      return this.finished;
   }

   /**
    * Package-private static accessors let other classes of the package read the mode and its
    * constants and set the finished flag; setFinished returns the value it assigned.
    */
   static byte getMode(RingBuffer ring) {
      return ring.mode;
   }

   static byte getStateIdle() {
      return stateIdle;
   }

   static boolean isDone(RingBuffer ring) {
      return ring.finished;
   }

   static byte getStateClosed() {
      return stateClosed;
   }

   static boolean setFinished(RingBuffer ring, boolean finished) {
      return ring.finished = finished;
   }

   // Decodes the message table and sets up the mode constants.
   static {
      String[] decoded = new String[2];
      char[] chars = "".toCharArray();
      int index = 0;
      int limit = chars.length;
      boolean decodePending = limit == 1; // an empty text has nothing to decode

      while (true) {
         if (decodePending) {
            int position = index;

            while (true) {
               char original = chars[position];
               int key;
               switch (index % 5) {
                  case 0:
                     key = 12;
                     break;
                  case 1:
                     key = 46;
                     break;
                  case 2:
                     key = 47;
                     break;
                  case 3:
                     key = 55;
                     break;
                  default:
                     key = 19;
               }

               chars[position] = (char) (original ^ key);
               ++index;
               if (limit != 0) {
                  break;
               }

               position = limit;
            }

            decodePending = false;
            continue;
         }

         if (limit <= index) {
            decoded[0] = (new String(chars)).intern();
            char[] nextChars = "".toCharArray();
            int nextIndex = 0;
            int nextLimit = nextChars.length;
            boolean nextPending = nextLimit == 1;

            while (true) {
               if (nextPending) {
                  int position = nextIndex;

                  while (true) {
                     char original = nextChars[position];
                     int key;
                     switch (nextIndex % 5) {
                        case 0:
                           key = 12;
                           break;
                        case 1:
                           key = 46;
                           break;
                        case 2:
                           key = 47;
                           break;
                        case 3:
                           key = 55;
                           break;
                        default:
                           key = 19;
                     }

                     nextChars[position] = (char) (original ^ key);
                     ++nextIndex;
                     if (nextLimit != 0) {
                        break;
                     }

                     position = nextLimit;
                  }

                  nextPending = false;
                  continue;
               }

               if (nextLimit <= nextIndex) {
                  decoded[1] = (new String(nextChars)).intern();
                  // The message table and the three mode values are assigned together, so they are
                  // in place before any instance can be created.
                  strings = decoded;
                  stateIdle = 0;
                  stateActive = 1;
                  stateClosed = 2;
                  break;
               }

               nextPending = true;
            }

            break;
         }

         decodePending = true;
      }
   }
}
