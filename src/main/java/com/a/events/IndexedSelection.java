package com.a.events;

/**
 * <p>The <code>IndexedSelection</code> is a selection model
 * whose elements are addressed by index.
 */
public interface IndexedSelection
    extends IndexNotifier
{
    
    //////////////////////////////////////////////
    //
    //	 	 	Event support.
    //
    //////////////////////////////////////////////
    
    /**
     * Enables/Disables source
     *
     * @param t - true to enable.
     */
    void setEnabled( boolean t );

    
    
    //////////////////////////////////////////////
    //
    //	 	 	Selection support.
    //
    //////////////////////////////////////////////
    
    /**
     * Sets the value at the given index.
     *
     * @param index - element index
     * @param value - value to set
     */
    void setValueAt( int index, Object value );
    
    
    
    /**
     * Sets the flag at the given index.
     *
     * @param index - element index
     * @param value - flag value
     */
    boolean setFlagAt( int index, boolean value );

    
    
    /**
     * Checks if is selection empty.
     */
    boolean isEmpty();

    
    
    /**
     * Removes the given element.
     *
     * @param elem The element for removal
     */
    void remove( Object elem );

    
    
    /**
     * Removes the element at the given index.
     *
     * @param index - element index
     */
    void removeAt( int index );
    
    
    
    /**
     * Inserts element at specified index.
     *
     * @param index - element index
     * @param elem - element to insert
     */
    void insertAt( int index, Object elem );
    
    
    
    /**
     * Clears the selection.
     */
    void clear();
    
    
    
    /**
     * Selects the element at the given index.
     */
    void select( int index );
}
