package com.a.ui.segment;

import com.a.events.ChangeListener2;
import com.a.events.Observable;
import com.a.events.ValueSource;

/**
 * Abstraction of the data binding for controls.
 *
 * @see com.a.events.ValueSource
 */
public interface BindableControl {

    /**
     * @return the model associated with this control.
     */
    public ValueSource getModel();

    /**
     * Sets the model associated with the control.
     *
     * @param model the <code>ValueSource</code> containing the new data.
     */
    public void setModel(ValueSource model);

    /**
     * Establishes an event sink.
     *
     * @param listener the event sink.
     */
    public void addListener(ChangeListener2 listener);

    /**
     * Removes the event sink.
     *
     * @param listener the event sink.
     */
    public void removeListener(ChangeListener2 listener);

    /**
     * Gets the observable side of the model.
     *
     * @return the observable associated with this control.
     */
    public Observable getAdapter();

    /**
     * Decide if this component is coupled to underlying data.
     *
     * @return the emptyness of the component.
     */
    public boolean isEmpty();

    /**
     * Establish whether contents are user-modifiable.
     *
     * @param value set as true to make the control read-only.
     */
    public void setReadOnly(boolean value);

}
