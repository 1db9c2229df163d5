/*
 * Fans out property change events to a set of listeners kept in an array that is replaced rather
 * than edited on every add or remove. Add and remove are synchronized and assign the field only
 * after the new array is filled. Dispatch reads the field once and walks that snapshot without
 * locking, so changes made meanwhile apply from the next event on. A null array means no
 * listeners. Every method reads the shared ImageLoader.debugMode flag, and the notes below follow
 * the path taken when it is false.
 */
package com.lanvitec;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events to every registered listener.
 */
public class PropertyChangeMulticaster implements PropertyChangeListener
{
      /**
       * Null when there are no listeners; removing the last listener sets it back to null instead
       * of leaving an empty array.
       */
      private transient PropertyChangeListener[] listeners;
      public void propertyChange(PropertyChangeEvent event)
      {
            boolean debug = ImageLoader.debugMode;
            if (!debug) {
                  if (this.listeners == null) {
                        return;
                  }
            }
            // Being a listener itself, this object can be registered on a source and relays each
            // event it gets to all of its own listeners.
            this.firePropertyChange(event);
      }
      public final boolean hasListeners()
      {
            return(this.listeners != null);
      }
      /**
       * Passes the same event object to each listener in registration order. A listener that
       * throws stops the loop, so the listeners after it are not called for that event.
       */
      public final void firePropertyChange(PropertyChangeEvent event)
      {
            boolean debug = ImageLoader.debugMode;
            // A single read gives a stable snapshot even if add or remove installs a new array
            // meanwhile.
            PropertyChangeListener[] current = this.listeners;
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
                        current[index].propertyChange(event);
                        index++;
                        if (debug) {
                              return;
            }}}
      /**
       * Identity search (==), not equals. Returns -1 for a null array or an absent listener.
       */
      public int indexOf(PropertyChangeListener listener)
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
       * Skips a listener already present by identity, so each instance receives an event once.
       * Otherwise appends it to a one-slot-longer copy, e.g. [a] becomes [a, b].
       */
      public final synchronized void addPropertyChangeListener(PropertyChangeListener listener)
      {
            boolean debug = ImageLoader.debugMode;
            if (!debug) {
                  if (this.indexOf(listener) >= 0) {
                        return;
                  }
            }
            PropertyChangeListener[] updated = this.listeners;
            if (!debug) {
                  if (updated == null) {
                        updated = new PropertyChangeListener[1];
                        if (debug) {
                              updated = new PropertyChangeListener[this.listeners.length + 1];
                              System.arraycopy(this.listeners, 0, updated, 0, this.listeners.length);
                  }}
                  else {
                        updated = new PropertyChangeListener[this.listeners.length + 1];
                        System.arraycopy(this.listeners, 0, updated, 0, this.listeners.length);
                  }}
            else {
                  // in debug mode the existing array is reused and its last slot overwritten
                  System.arraycopy(this.listeners, 0, updated, 0, this.listeners.length);
            }
            updated[updated.length - 1] = listener;
            this.listeners = updated;
      }
      /**
       * Removes by identity and keeps the order of the others. Example: removing c at position 2
       * from [a, b, c] copies a and b, and the second copy is skipped because position equals the
       * new length, 2. The last listener out resets the field to null.
       */
      public final synchronized void removePropertyChangeListener(PropertyChangeListener listener)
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
            PropertyChangeListener[] remaining = new PropertyChangeListener[size - delta];
            if (!debug) {
                  System.arraycopy(this.listeners, 0, remaining, 0, position);
                  if (position < remaining.length) {
                        System.arraycopy(this.listeners, position + 1, remaining, position, remaining.length - position);
                  }
            }
            this.listeners = remaining;
      }
}
