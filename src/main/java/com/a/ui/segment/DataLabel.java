/*
 * An AWT Label that shows the value of a bound ValueSource and writes edits back when that source
 * is also an Observable. setModel moves this label and its listener list from the old source to
 * the new one, then refreshes the text; after that, each onChange re-reads the value. Writes go
 * from setText or commitText to the Observable and are gated by the read-only flag and by
 * toggle(true). The source is serialized by hand and its registrations are rebuilt on read.
 */
package com.a.ui.segment;

import com.a.events.ChangeListener2;
import com.a.events.ListenerList2;
import com.a.events.Observable;
import com.a.events.TargetedEvent;
import com.a.events.ValueSource;

import java.awt.Dimension;
import java.awt.Label;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataLabel extends Label implements BindableControl, ChangeListener2, Serializable {

    private static final long serialVersionUID = 200L;

    private transient ValueSource source;
    private transient Observable editor;

    private boolean suppressed; /* = false */
    private boolean autoSize = true;

    /**
     * Registered on the source itself, so ChangeListener2s added here are told of changes by the
     * source directly; transient, so readObject creates a new one.
     */
    private transient ListenerList2 listeners = new ListenerList2();

    // bindable

    public ValueSource getModel() {
        return source;
    }

    public void setModel(ValueSource source) {
        boolean bypass = Flags.bypass;
        if (!bypass) {
            // With Flags.bypass false, the old source loses both registrations before the swap and
            // stops updating this label; a null new source leaves the shown text unchanged.
            if (this.source != null) {
                this.source.removeListener(this);
                this.source.removeListener(listeners);
            }
            this.source = source;
        }
        if (!bypass) {
            this.editor = (this.source instanceof Observable) ? (Observable) source : null;
        } else {
            this.editor = (Observable) this.source;
        }
        if (!bypass) {
            if (this.source == null)
                return;
            this.source.addListener(this);
        }
        this.source.addListener(listeners);
        refreshText();
    }

    public Observable getAdapter() {
        if (!Flags.bypass) {
            if (suppressed)
                return null;
        }
        return editor;
    }

    public void addListener(ChangeListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener2 listener) {
        listeners.remove(listener);
    }

    public boolean isEmpty() {
        if (!Flags.bypass) {
            if (suppressed)
                return true;
        }
        return editor == null;
    }

    public void setReadOnly(boolean readOnly) {
        suppressed = readOnly;
    }

    /**
     * The shown text does not change here: the value goes to the Observable and appears once
     * refreshText runs again, e.g. from onChange. The call is ignored when read-only or unbound,
     * or when toggle(true) returns false.
     */
    public void setText(String text) {
        boolean bypass = Flags.bypass;
        boolean ready = isEmpty();
        if (!bypass) {
            if (ready)
                return;
            ready = editor.toggle(true);
        }
        if (!ready)
            return;
        editor.setValue(text);
    }

    protected void refreshText() {
        boolean bypass = Flags.bypass;
        Object value = source;
        if (!bypass) {
            if (source == null)
                return;
            value = source.getValue();
        }
        String text;
        if (!bypass) {
            // A null value shows as an empty label.
            text = value == null ? ("") : value.toString();
        } else {
            text = value.toString();
        }
        super.setText(text);
    }

    protected void commitText() {
        if (!Flags.bypass) {
            if (editor == null)
                return;
        }
        if (!editor.toggle(true))
            return;
        editor.setValue(super.getText());
    }

    // ** ChangeListener
    public void onChange(TargetedEvent event) {
        refreshText();
    }

    public Dimension getPreferredSize() {
        Dimension ps = super.getPreferredSize();
        if (!Flags.bypass) {
            // An empty label measures almost no width, so any width under 2 becomes 100 to keep it
            // visible in a layout.
            if (ps.width < 2) {
                ps.width = 100;
            }
        }
        return ps;
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        // source is transient, so it is written by hand after the default fields; a source that is
        // not Serializable is written as null.
        ValueSource safeSource = source;
        if (!Flags.bypass) {
            safeSource = source instanceof Serializable ? source : null;
        }
        s.writeObject(safeSource);
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        boolean bypass = Flags.bypass;
        s.defaultReadObject();
        // The reads mirror writeObject: default fields, then one source object. The transient list
        // is recreated before it is registered on the restored source.
        listeners = new ListenerList2();
        Object o = s.readObject();
        boolean bound = o instanceof ValueSource;
        if (!bypass) {
            if (bound) {
                source = (ValueSource) o;
                source.addListener(this);
                source.addListener(listeners);
            }
            bound = source instanceof Observable;
        }
        if (!bound)
            return;
        editor = (Observable) source;
    }

}
