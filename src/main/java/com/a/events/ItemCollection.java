package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * The <code>ItemCollection</code> class serves as an
 * abstract base for selection models that keep their
 * items in a linear collection.
 */
public abstract class ItemCollection implements Serializable {

    /**
     * Serialization version.
     */
    private static final long serialVersionUID = (long) 200L;

    /**
     * The items.
     */
    protected transient Vector items;

    /**
     * The notifier.
     */
    protected transient ListenerList notifier;

    /**
     * Whether events are dispatched.
     */
    protected boolean enabled = true;

    private static String label;
    static {
        label = "";
    }


    /**
     * Instantiates a new item collection.
     */
    public ItemCollection() {
        items = new Vector();
        notifier = new ListenerList();
    }


    /**
     * Returns the number of items.
     *
     * @return int
     */
    public int size(){
        return items.size();
    }


    /**
     * Adds the item unless it is already present.
     *
     * @param item - item to add.
     * @return true if the item was added
     */
    protected boolean addItem( Object item ){

        // already selected?

        if ( items.contains( item ) )
            return false;

        // add to selected list

        items.addElement( item );


        return true;
    }


    /**
     * Removes the item.
     *
     * @param item - item to remove.
     * @return true if the item was removed
     */
    protected boolean removeItem( Object item ){

        // not selected ?

        int i = items.indexOf( item );

        if ( i < 0 )
            return false;

        // remove from selected list

        items.removeElementAt( i );


        return true;
    }


    /**
     * Clears elements of list.
     *
     * @return true if there was anything to clear
     */
    protected boolean clear(){

        // any selected ?

        if ( items.size() == 0 )
            return false;

        // clear selected list

        items.removeAllElements();


        return true;
    }


    /**
     * Returns a <code>String</code> representation of this object.
     *
     * @return String
     */
    public final String toString(){
        String cls = this.getClass().getName();
        return cls.substring( cls.lastIndexOf('.')+1 )
        +""+describe()+"";
    }


    /**
     * Describes the collection by its size.
     *
     * @return the string
     */
    protected String describe(){
        return label+items.size();
    }


    /**
     * Override the writeObject() method.
     * Will save all items which implement Serializable.
     *
     * @param out - writer.
     * @throws IOException	Signals that an I/O exception has occurred.
     */
    private void writeObject( ObjectOutputStream out ) throws IOException {

        // write the object's non-transient and non-static fields

        out.defaultWriteObject();


        // save items Collection as a Vector

        Vector v = new Vector();

        int c = 0;

        while ( c < items.size() ) {

            // keep only serializable elements

            {if ( items.elementAt( c ) instanceof Serializable )
                v.addElement( items.elementAt( c ) );
            }

            c++;
        }


        // save items

        out.writeObject( v );
    }


    /**
     * readObject() method.
     *
     * @param in - reader.
     * @throws IOException	Signals that an I/O exception has occurred.
     * @throws ClassNotFoundException if the class of a serialized object cannot be found.
     */
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {

        // read the object's non-transient and non-static fields

        in.defaultReadObject();
        notifier = new ListenerList();


        // read items

        items = (Vector) in.readObject();
    }

}
