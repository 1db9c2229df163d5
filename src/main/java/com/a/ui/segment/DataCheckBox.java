package com.a.ui.segment;

import com.a.events.ChangeListener2;
import com.a.events.ListenerList2;
import com.a.events.Observable;
import com.a.events.TargetedEvent;
import com.a.events.ValueSource;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This is a check box which stores its state in a ValueSource.
 * 
 * Changes of the model are reflected in the check box, and user changes are
 * written back through the model's Observable side, if it has one.
 * 
 * A Number value is read as false when zero, otherwise true; a String value is read
 * with Boolean.valueOf(String).  When writing, the type of the current value is kept.
 *
 * @see com.a.events.ValueSource
 * @see com.a.events.Observable
 */
public class DataCheckBox extends Checkbox implements ChangeListener2, BindableControl, java.io.Serializable {

    /** 
     * Version identifier.
     */
    private static final long serialVersionUID = 200L;

    private transient ValueSource model;

    private transient Observable adapter;

    private transient ListenerList2 listeners = new ListenerList2();

    private boolean readOnly;

    public DataCheckBox() { super(); }


    /* BEGIN BindableControl */

    /**
     * Retrieves the model associated with the control.
     *
     * @return the model.
     */
    public ValueSource getModel() { return model; }

    /**
     * Sets the model value associated with the control.
     *
     * @param model the model used by the control.
     */
    public void setModel(ValueSource model) {

        // Both this control and the forwarding list are detached, so neither hears the old model.
        if (this.model!=null) {

            this.model.removeListener(this);
            this.model.removeListener(listeners);

        }

        this.model = model;
        // The adapter exists only when the model is also Observable. Otherwise isEmpty is true and
        // nothing is written back.
        this.adapter = (model instanceof Observable? (Observable)model : null);

        if (model!=null) {

            this.model.addListener(this);
            // The list is registered as one listener, so listeners added later also get model
            // changes without re-registering.
            this.model.addListener(listeners);

            // pull the model's current value into the check box.
            onChange((TargetedEvent)null);
        }
        
        // Item events are enabled so that processItemEvent runs on user clicks; this happens even
        // with a null model.
        enableEvents(AWTEvent.ITEM_EVENT_MASK);
    }

    /**
     * Retrieves the observable associated with the control.
     *
     * @return the observable, or null while read-only.
     */
    public Observable getAdapter() { return (readOnly ? null : adapter); }

    /**
     * Adds a listener that is registered with the model.
     *
     * @param listener the listener to add.
     */
    public void addListener(ChangeListener2 listener) { listeners.add(listener); }

    /**
     * Removes a listener added with addListener.
     *
     * @param listener the listener to remove.
     */
    public void removeListener(ChangeListener2 listener) { listeners.remove(listener); }

    /* END BindableControl */

    /**
     * Read the model value associated with the control.
     *
     * @param event the event delivered if any.
     *
     * @see com.a.events.Observable
     */
    public void onChange(TargetedEvent event) {
        
        boolean tmp = readValue();

        // super.setState skips this class's override, so pulling from the model never writes back
        // to it.
        if (tmp!=getState()) super.setState(tmp);

    }

    /**
     * Dispatch the AWT ItemEvent to the writeValue() method.
     */
    protected void processItemEvent(ItemEvent event) {
        super.processItemEvent(event);
        // getState already reflects the click at this point.
        writeValue(getState());
    }

    /**
     * Gets the value of the model.
     *
     * @return value fetched from the model.
     */
    public boolean readValue() {
        
        // A model is required here; there is no null check.
        Object content = model.getValue();

        if (content instanceof Boolean) { return ((Boolean)content).booleanValue(); }
        else if (content instanceof Number) {
            int tmp = ((Number)content).intValue();
            // For example, 5 and -1 read true. 0.5 reads false, because intValue truncates it to
            // 0.
            tmp = (tmp!=0 ? 1 : 0);
            return tmp!=0;
        }
        else if (content instanceof String) { return Boolean.valueOf((String)content).booleanValue(); }
        else return false;

    }
 
    /**
     * Sets the state and writes it to the model.
     *
     * While the control is empty, calls to this method will be no-ops.
     *
     * @param state establishes the check box state to specified state.
     */
    public void setState(boolean state) {
        
        // A read-only control, or one without an Observable model, ignores the call entirely,
        // including the visible state.
        if (!isEmpty()) {
            
            super.setState(state);
            
            writeValue(state);
            
        }
    }

    /**
     * Writes the state of the check box control into the model, keeping the type of the current value.
     *
     * @param state establishes the check box state to specified state.
     */
    public void writeValue(boolean state) {

        // Skipping a value the model already holds avoids a redundant setValue and the change
        // event it would echo back.
        if (isEmpty() || readValue()==state) return;

        Object val = model.getValue();

        // A Number is written as Integer 1 or 0 and a String as "true" or "false". A null or any
        // other type becomes a Boolean.
        if (val instanceof Boolean) adapter.setValue(new Boolean(state));
        else if (val instanceof Number) adapter.setValue(new Integer(state?1:0));
        else if (val instanceof String) adapter.setValue((new Boolean(state)).toString());
        else adapter.setValue(new Boolean(state));

    }

    /**
     * Wrapper for method getValue().
     */
    public Object getValue() { return model.getValue(); }

    /**
     * Update the model from the control.
     *
     * @return indicator of state change.
     */
    public boolean commit() { 

        // An empty control reports no change without touching the adapter.
        if (isEmpty()) return false;

        return adapter.toggle(true);

    }

    /**
     * Stores the object supplied in the model.
     * <p>
     * @param element the object source for the check box value.
     *
     */
    public void setValue(Object element) {

        if (isEmpty()) return;

        adapter.setValue(element);

    }

    /**
     * The model is transient and is written only when Serializable; the adapter is rebuilt from it
     * on reading.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(model instanceof Serializable? model : null);
    }

    private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
        in.defaultReadObject();
        listeners = new ListenerList2();
        Object tmp = in.readObject();
        if (tmp instanceof ValueSource) {
            model = (ValueSource)tmp;
            model.addListener(this);
            model.addListener(listeners);
        }
        if (model instanceof Observable) adapter = (Observable)model;
    }

    public void setReadOnly(boolean value) {
        // Disabling the control stops clicks, and the flag makes isEmpty true, so programmatic
        // writes stop too.
        setEnabled(!value);
        this.readOnly = value;
    }

    /**
     * A read-only control counts as empty even when an adapter exists.
     */
    public boolean isEmpty() { return (readOnly ? true : adapter==null); }

}
