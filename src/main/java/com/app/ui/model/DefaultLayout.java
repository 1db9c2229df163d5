/*
 * Keeps a selection of at most one index, with -1 meaning empty. Most calls that name indexes
 * replace the index with the last one given, while toggles, range removal and removeAll clear it.
 * Every change goes through fireEvent, which sends messages only while enabled and while handlers
 * exist. The handler list is transient and is rebuilt empty after deserialization.
 */
package com.app.ui.model;

import com.a.events.Handler;
import com.a.events.IndexSetListener;
import com.a.events.Message;
import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A vector selection of at most one index: the last one selected. Its handlers hear each change,
 * with the ids of IntSet2's events.
 */
public class DefaultLayout implements IndexSetListener, Serializable {

    private int index = -1;
    private boolean enabled = true;
    /**
     * Handlers are not serialized. Deserialization leaves this field null until readObject
     * recreates it.
     */
    private transient ListenerList notifier = new ListenerList();

    public boolean contains(int i) {
        return i >= 0 && i == index;
    }

    public int size() {
        return index < 0 ? 0 : 1;
    }

    public int[] getValues() {
        return index < 0 ? new int[0] : new int[] { index };
    }

    public void addItem(Handler handler) {
        notifier.addListener(handler);
    }

    public void removeItem(Handler handler) {
        notifier.removeListener(handler);
    }

    public void addValues(int[] values) {
        // An empty array clears the selection, and {3, 7} keeps 7. Event 12290 fires even when the
        // index is unchanged.
        index = values.length == 0 ? -1 : values[values.length - 1];
        fireEvent(new Message(this, 12290));
    }

    /**
     * Stores i as the new index. It fires 12290 only when the index changes, so repeating the same
     * value stays silent.
     */
    public void removeValue(int i) {
        if (i != index) {
            index = i;
            fireEvent(new Message(this, 12290));
        }
    }

    public void removeValues(int[] values) {
        if (values.length > 0)
            removeValue(values[values.length - 1]);
    }

    /**
     * Only last counts: addRange(2, 5) sets the index to 5 and ignores 2.
     */
    public void addRange(int start, int last) {
        removeValue(last);
    }

    public void toggleValue(int i) {
        if (contains(i)) {
            index = -1;
            fireEvent(new Message(this, 4098, i));
        }
    }

    public void toggleValues(int[] values) {
        for (int k = 0; k < values.length; k++)
            toggleValue(values[k]);
    }

    /**
     * The range is inclusive and works in either order. For example, removeRange(8, 3) clears an
     * index of 5 and fires 8194 with 8 and 3 as given.
     */
    public void removeRange(int start, int last) {
        if (index >= Math.min(start, last) && index <= Math.max(start, last)) {
            index = -1;
            fireEvent(new Message(this, 8194, start, last));
        }
    }

    public void removeAll() {
        if (index >= 0) {
            index = -1;
            fireEvent(new Message(this, 12289));
        }
    }

    /**
     * Re-enabling fires one 12290 so that handlers can catch up on changes made while events were
     * off.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled)
                fireEvent(new Message(this, 12290));
        }
    }

    /**
     * Messages raised while disabled or with no handlers are dropped, not queued.
     */
    protected void fireEvent(Message message) {
        if (enabled && notifier.hasListeners())
            notifier.dispatch(message);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // defaultReadObject restores index and enabled. The list must be recreated here, or
        // fireEvent would hit a null field.
        notifier = new ListenerList();
    }
}
