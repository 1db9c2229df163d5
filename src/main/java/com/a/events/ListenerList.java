/*
 * Keeps an array of DataListener objects and forwards open, close and change events to them,
 * choosing the callback from the event's kind code. Outside debug mode, add and remove are
 * synchronized and build a new array before replacing the field, so dispatch can loop over the
 * array without a lock. A null array means no listeners, and the three on methods then skip
 * dispatch unless the shared debug flag is set.
 */
package com.a.events;

public class ListenerList implements DataListener
{
    /**
     * Null when nothing is registered; outside debug mode it is replaced as a whole, never edited
     * in place, and is never left empty.
     */
    private transient DataListener[] listeners;
    static Class cachedClass;
    
    public void onOpen(final Event3 event) {
        if (FlaggedBase.debugMode || this.listeners != null) {
            this.dispatch(event);
        }
    }
    
    public void onClose(final Event3 event) {
        if (FlaggedBase.debugMode || this.listeners != null) {
            this.dispatch(event);
        }
    }
    
    public void onChange(final Event3 event) {
        if (FlaggedBase.debugMode || this.listeners != null) {
            this.dispatch(event);
        }
    }
    
    public final boolean hasListeners() {
        return this.listeners != null;
    }
    
    public final void dispatch(final Event3 event) {
        final boolean debugMode = FlaggedBase.debugMode;
        // Reads the field once, so an add or remove that swaps the array cannot change the list
        // partway through the loop.
        final DataListener[] listeners = this.listeners;
        if (debugMode || listeners != null) {
            for (int length = listeners.length, i = 0; i < length; ++i) {
                // Kind 4096 goes to onOpen, 8192 to onClose and 12288 to onChange, and any other
                // kind reaches no listener. For example, an event of kind 8192 with two listeners
                // calls onClose on each, in array order.
                switch (event.getKind()) {
                    case 4096: {
                        listeners[i].onOpen(event);
                        if (debugMode) {
                            listeners[i].onClose(event);
                            listeners[i].onChange(event);
                        }
                        break;
                    }
                    case 8192: {
                        listeners[i].onClose(event);
                        if (debugMode) {
                            listeners[i].onChange(event);
                        }
                        break;
                    }
                    case 12288: {
                        listeners[i].onChange(event);
                        break;
                    }
                }
                if (debugMode) {
                    break;
                }
            }
        }
    }
    
    /**
     * Compares by identity rather than equals, and returns -1 when the array is null or holds no
     * match.
     */
    public int indexOf(final DataListener dataListener) {
        final boolean debugMode = FlaggedBase.debugMode;
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.length; ++i) {
                if (this.listeners[i] == dataListener) {
                    return i;
                }
                if (debugMode) {
                    break;
                }
            }
        }
        return -1;
    }
    
    public final synchronized void addListener(final DataListener dataListener) {
        final boolean debugMode = FlaggedBase.debugMode;
        // Skips a listener that is already present, so registering it twice keeps one entry.
        if (debugMode || this.indexOf(dataListener) < 0) {
            DataListener[] array = this.listeners;
            if (debugMode) {
                System.arraycopy(this.listeners, 0, array, 0, this.listeners.length);
            }
            else if (array == null) {
                array = new DataListener[1];
            }
            else {
                array = new DataListener[this.listeners.length + 1];
                System.arraycopy(this.listeners, 0, array, 0, this.listeners.length);
            }
            array[array.length - 1] = dataListener;
            this.listeners = array;
        }
    }
    
    public final synchronized void removeListener(final DataListener dataListener) {
        final boolean debugMode = FlaggedBase.debugMode;
        final int index = this.indexOf(dataListener);
        if (debugMode) {
            this.listeners = new DataListener[index + 1];
        }
        else if (index >= 0) {
            // Removing the only listener sets the field back to null, which keeps hasListeners and
            // the checks in the on methods accurate.
            if (this.listeners.length != 1) {
                final DataListener[] listeners = new DataListener[this.listeners.length - 1];
                // Copies the entries before the index, then shifts the later ones down by one.
                // Removing index 1 from four listeners copies old 0, then old 2 and 3 into new 1
                // and 2; if the last entry is removed, nothing follows it.
                System.arraycopy(this.listeners, 0, listeners, 0, index);
                if (index < listeners.length) {
                    System.arraycopy(this.listeners, index + 1, listeners, index, listeners.length - index);
                }
                this.listeners = listeners;
            }
            else {
                this.listeners = null;
            }
        }
    }
    
    /**
     * Rethrows a missing class as NoClassDefFoundError with the same message, so callers need no
     * throws clause.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
