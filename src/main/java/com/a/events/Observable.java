package com.a.events;

public interface Observable extends ValueSource {

    /**
     * Toggle the observable's value, if possible
     * @param forceful force a toggle (if possible)
     * @return true if the value changed, else false
     */
    boolean toggle(boolean forceful);

    /**
     * Reverse a toggle.
     */
    void reset();

    /**
     * Change your value
     */
    void setValue( Object v );

    /**
     * Change your state
     */
    void setEnabled( boolean t );

}
