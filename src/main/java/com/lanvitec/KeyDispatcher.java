/*
 * Fans each key event out to an array of listeners that add and remove replace with a new array
 * rather than changing it in place. The two synchronized methods build that new array. The
 * dispatch methods take no lock: each reads the field once and loops over that snapshot. A null
 * field means there are no listeners.
 */
package com.lanvitec;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Forwards key events to every registered listener, in the order they were added.
 */
public class KeyDispatcher implements KeyListener {

    /**
     * Null when empty; holds a listener at most once, compared by identity.
     */
    private transient KeyListener[] listeners;

    public void keyTyped(KeyEvent e) {
        // One read of the field, so an add or remove during dispatch doesn't change this loop.
        KeyListener[] targets = listeners;
        for (int i = 0; targets != null && i < targets.length; i++)
            targets[i].keyTyped(e);
    }

    public void keyPressed(KeyEvent e) {
        KeyListener[] targets = listeners;
        for (int i = 0; targets != null && i < targets.length; i++)
            targets[i].keyPressed(e);
    }

    public void keyReleased(KeyEvent e) {
        KeyListener[] targets = listeners;
        for (int i = 0; targets != null && i < targets.length; i++)
            targets[i].keyReleased(e);
    }

    public final synchronized void addListener(KeyListener listener) {
        int count = listeners == null ? 0 : listeners.length;
        for (int i = 0; i < count; i++)
            if (listeners[i] == listener)
                return;
        // With two listeners, the new three-slot array gets them at 0 and 1 and the new one at 2.
        KeyListener[] grown = new KeyListener[count + 1];
        if (count > 0)
            System.arraycopy(listeners, 0, grown, 0, count);
        grown[count] = listener;
        listeners = grown;
    }

    public final synchronized void removeListener(KeyListener listener) {
        int count = listeners == null ? 0 : listeners.length;
        for (int i = 0; i < count; i++)
            if (listeners[i] == listener) {
                // Removing the only listener goes back to null, the empty state that dispatch
                // checks for.
                if (count == 1) {
                    listeners = null;
                    return;
                }
                KeyListener[] shrunk = new KeyListener[count - 1];
                // Removing index 1 of [A, B, C]: this copies A, and the next line copies C (count
                // - 1 - i = 1) to index 1.
                System.arraycopy(listeners, 0, shrunk, 0, i);
                System.arraycopy(listeners, i + 1, shrunk, i, count - 1 - i);
                listeners = shrunk;
                return;
            }
    }
}
