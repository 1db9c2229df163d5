/*
 * Fans out mouse button and crossing events to a set of listeners kept in an array that is
 * replaced rather than edited on every add or remove. Add and remove are synchronized and fill a
 * new array before assigning the field. Firing reads the field once into a local and loops over
 * that snapshot without locking, so changes made during dispatch apply from the next event on. A
 * null array means there are no listeners. Every method reads the shared ImageLoader.debugMode
 * flag, and the notes below follow the path taken when it is false.
 */
package com.lanvitec;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Forwards mouse events to every registered listener.
 */
public class MouseMulticaster implements MouseListener
{
      /**
       * Starts null and goes back to null when the last listener is removed, so on the normal path
       * it is never a zero-length array.
       */
      private transient MouseListener[] listeners;
      /**
       * Each of the five callbacks forwards to fireMouseEvent, which selects the listener method
       * from the event ID. The entry point therefore does not decide which method the listeners
       * receive.
       */
      public void mouseClicked(MouseEvent event)
      {
            boolean debug = ImageLoader.debugMode;
            if (!debug) {
                  if (this.listeners == null) {
                        return;
                  }
            }
            // The null guard above lets fireMouseEvent run only when there is at least one
            // listener.
            this.fireMouseEvent(event);
      }
      public void mousePressed(MouseEvent event)
      {
            boolean debug = ImageLoader.debugMode;
            if (!debug) {
                  if (this.listeners == null) {
                        return;
                  }
            }
            this.fireMouseEvent(event);
      }
      public void mouseReleased(MouseEvent event)
      {
            boolean debug = ImageLoader.debugMode;
            if (!debug) {
                  if (this.listeners == null) {
                        return;
                  }
            }
            this.fireMouseEvent(event);
      }
      public void mouseEntered(MouseEvent event)
      {
            boolean debug = ImageLoader.debugMode;
            if (!debug) {
                  if (this.listeners == null) {
                        return;
                  }
            }
            this.fireMouseEvent(event);
      }
      public void mouseExited(MouseEvent event)
      {
            boolean debug = ImageLoader.debugMode;
            if (!debug) {
                  if (this.listeners == null) {
                        return;
                  }
            }
            this.fireMouseEvent(event);
      }
      public final boolean hasListeners()
      {
            return(this.listeners != null);
      }
      /**
       * Maps MOUSE_CLICKED, MOUSE_PRESSED, MOUSE_RELEASED, MOUSE_ENTERED and MOUSE_EXITED to the
       * matching MouseListener method and calls it on each listener in registration order. Any
       * other ID, such as a motion or wheel event, reaches default and no listener is called.
       * Example: a MOUSE_PRESSED event with listeners [a, b] calls a.mousePressed and then
       * b.mousePressed.
       */
      public final void fireMouseEvent(MouseEvent event)
      {
            boolean debug = ImageLoader.debugMode;
            // The single read of the field gives a stable snapshot, so a concurrent add or remove
            // cannot change the loop bound or entries mid-dispatch.
            MouseListener[] current = this.listeners;
            if (!debug) {
                  if (current == null) {
                        return;
                  }
            }
            int count = current.length;
            int index;
            for(index = 0;
            index < count;)
                  {
                        // in debug mode each case falls through to all later ones
                        switch(event.getID())
                              {
                                    case MouseEvent.MOUSE_CLICKED:
                                          current[index].mouseClicked(event);
                                          // On the normal path each case stops here, so a listener
                                          // gets exactly one callback per event.
                                          if (!debug) {
                                                break;
                                          }
                                    case MouseEvent.MOUSE_PRESSED:
                                          current[index].mousePressed(event);
                                          if (!debug) {
                                                break;
                                          }
                                    case MouseEvent.MOUSE_RELEASED:
                                          current[index].mouseReleased(event);
                                          if (!debug) {
                                                break;
                                          }
                                    case MouseEvent.MOUSE_ENTERED:
                                          current[index].mouseEntered(event);
                                          if (!debug) {
                                                break;
                                          }
                                    case MouseEvent.MOUSE_EXITED:
                                          current[index].mouseExited(event);
                                          break;
                                    default:
                                          break;
                        }
                        index++;
                        if (debug) {
                              return;
            }}}
      /**
       * Compares by reference (==), not equals. Returns the slot index, or -1 when the array is
       * null or the listener is absent. Not synchronized; it scans whichever array is current.
       */
      public int indexOf(MouseListener listener)
      {
            boolean debug = ImageLoader.debugMode;
            if (this.listeners != null)
                  {
                        for(int index = 0;
                        index < this.listeners.length;
                        index++) {
                              if (this.listeners[index] == listener) {
                                    return index;
                              }
                              if (debug)
                                    {break;}}}
            return( - 1);
      }
      /**
       * A listener already registered by identity is ignored, so each instance is called at most
       * once per event.
       */
      public final synchronized void addMouseListener(MouseListener listener)
      {
            boolean debug = ImageLoader.debugMode;
            if (!debug) {
                  if (this.indexOf(listener) >= 0) {
                        return;
                  }
            }
            MouseListener[] updated = this.listeners;
            if (!debug) {
                  if (updated == null) {
                        updated = new MouseListener[1];
                        if (debug) {
                              updated = new MouseListener[this.listeners.length + 1];
                              System.arraycopy(this.listeners, 0, updated, 0, this.listeners.length);
                  }}
                  else {
                        // Builds an array one slot longer with the old entries first, e.g. [a, b]
                        // becomes [a, b, _]. The new listener then goes in the last slot.
                        updated = new MouseListener[this.listeners.length + 1];
                        System.arraycopy(this.listeners, 0, updated, 0, this.listeners.length);
                  }}
            else {
                  // in debug mode the existing array is reused and its last slot overwritten
                  System.arraycopy(this.listeners, 0, updated, 0, this.listeners.length);
            }
            updated[updated.length - 1] = listener;
            // Assigning only after the array is complete keeps unsynchronized readers from seeing
            // a partly filled array.
            this.listeners = updated;
      }
      /**
       * Removes by identity and keeps the order of the rest. Example: removing a at position 0
       * from [a, b, c] copies nothing first and then b and c down, giving [b, c]. Removing the
       * only listener sets the field to null. An absent listener leaves the array as it was.
       */
      public final synchronized void removeMouseListener(MouseListener listener)
      {
            boolean debug = ImageLoader.debugMode;
            int position = this.indexOf(listener);
            int size = position;
            int delta = -1;
            if (!debug) {
                  if (size <= delta) {
                        return;
                  }
                  size = this.listeners.length;
                  delta = 1;
            }
            if (!debug) {
                  if (size == delta)
                        {
                              this.listeners = null;
                              if (!debug) {
                                    return;
                        }}
                  size = this.listeners.length;
                  delta = 1;
            }
            MouseListener[] remaining = new MouseListener[size - delta];
            if (!debug) {
                  // Copies the entries before position, then, unless the removed one was last,
                  // shifts the entries after it down by one.
                  System.arraycopy(this.listeners, 0, remaining, 0, position);
                  if (position < remaining.length) {
                        System.arraycopy(this.listeners, position + 1, remaining, position, remaining.length - position);
                  }
            }
            this.listeners = remaining;
      }
      /**
       * Wraps the checked ClassNotFoundException in a NoClassDefFoundError carrying the same
       * message.
       */
      static Class loadClass(String name){
            try {
                  return(Class.forName(name));
            }
            catch(ClassNotFoundException e){
                  throw new NoClassDefFoundError(e.getMessage());
      }}
      static Class loaderClass;
}
