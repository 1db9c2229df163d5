/*
 * Holds ItemListener references in an array that is replaced on every change, and forwards each
 * item event it receives to all of them in the order they were added. The array is null while no
 * listener is registered. Add and remove are synchronized and build a new array, so firing, which
 * iterates over a local copy of the reference, never sees a half-updated array.
 */
package com.lanvitec;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemListenerList implements ItemListener
{
  private transient ItemListener listeners[];

  public void itemStateChanged(ItemEvent e)
  {
    if (listeners!=null)
      fireItemStateChanged(e);
  }

  public final boolean hasListeners()
  {
    return listeners!=null;
  }

  public final void fireItemStateChanged(ItemEvent e)
  {
    ItemListener[] evtListeners;
    // Reading the field once keeps the loop on one array even if a listener is added or removed
    // during delivery.
    if ((evtListeners=listeners)!=null)
    {
      for (int i=0, iN=evtListeners.length; i<iN; i++)
        evtListeners[i].itemStateChanged(e);
    }
  }

  public int indexOfListener(ItemListener findMe)
  {
    if (listeners!=null)
    {
      for (int i=0, iN=listeners.length; i<iN; i++)
      {
        if (listeners[i]==findMe)
          return i;
      }
    }
    return -1;
  }

  public final synchronized void addItemListener(ItemListener newListener)
  {
    // Listeners are compared by identity, and one already present is not added again.
    if (indexOfListener(newListener)<0)
    {
      ItemListener newListeners[];
      if (listeners == null)
        newListeners = new ItemListener[1];
      else
      {
        newListeners = new ItemListener[listeners.length+1];
        System.arraycopy(listeners,0,newListeners,0,listeners.length);
      }
      newListeners[newListeners.length-1] = newListener;
      listeners = newListeners;
    }
  }

  public final synchronized void removeItemListener(ItemListener removeMe)
  {
    int index = indexOfListener(removeMe);

    if (index > -1)
    {
      if (listeners.length == 1)
        listeners = null;
      else
      {
        // Example: removing index 1 of three copies element 0, then element 2 into slot 1; for the
        // last index the second copy is skipped.
        ItemListener newListeners[] = new ItemListener[listeners.length-1];
        System.arraycopy(listeners,0,newListeners,0,index);
        if (index < newListeners.length)
         System.arraycopy(listeners,index+1,newListeners,index,newListeners.length-index);
        listeners=newListeners;
      }
    }
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class surfaces as an Error carrying the same message.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class listenerType;
}
