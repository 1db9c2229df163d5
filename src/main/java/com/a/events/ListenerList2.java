/*
 * Keeps the listeners in a copy-on-write array. add and remove build a new array under the lock
 * and swap it in, while onChange reads the current reference without locking, so a dispatch
 * already running keeps the array it started with.
 */
package com.a.events;

/**
 * Passes a single-value model's change on to each of its listeners; registered with the model as
 * one listener.
 */
public class ListenerList2 implements ChangeListener2 {

    /**
     * Null when there are no listeners; transient, so a deserialized instance starts with none.
     */
    private transient ChangeListener2[] listeners;

    public void onChange(TargetedEvent event) {
        ChangeListener2[] targets = listeners;
        for (int i = 0; targets != null && i < targets.length; i++)
            targets[i].onChange(event);
    }

    /**
     * A listener that is already present, compared by identity, is ignored; the others are called
     * in the order they were added.
     */
    public synchronized void add(ChangeListener2 listener) {
        int count = listeners == null ? 0 : listeners.length;
        for (int i = 0; i < count; i++)
            if (listeners[i] == listener)
                return;
        ChangeListener2[] grown = new ChangeListener2[count + 1];
        if (count > 0)
            System.arraycopy(listeners, 0, grown, 0, count);
        grown[count] = listener;
        listeners = grown;
    }

    /**
     * Removes the first identical entry; removing the only one resets the field to null instead of
     * leaving an empty array.
     */
    public synchronized void remove(ChangeListener2 listener) {
        int count = listeners == null ? 0 : listeners.length;
        for (int i = 0; i < count; i++)
            if (listeners[i] == listener) {
                if (count == 1) {
                    listeners = null;
                    return;
                }
                ChangeListener2[] shrunk = new ChangeListener2[count - 1];
                System.arraycopy(listeners, 0, shrunk, 0, i);
                // Closes the gap: with count 3 and i 1, the entry at 2 moves to 1.
                System.arraycopy(listeners, i + 1, shrunk, i, count - 1 - i);
                listeners = shrunk;
                return;
            }
    }
}
