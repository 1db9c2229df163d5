package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>The <code>SingleSelection</code> is a simple selection model
 * that keeps at most one selected <code>TreeNode2</code>.
 */
public class SingleSelection implements ModelListener, Serializable {

    /**
     * Serialization version.
     */
    private static final long serialVersionUID = ((long) 200L);

    /**
     * The selected.
     */
    private transient TreeNode2 selected;

    /**
     * The notifier.
     */
    private transient ListenerList notifier =
        new ListenerList();

    /**
     * Whether events are dispatched.
     */
    private boolean enabled = true;

    private static String prefix;
    static {
        prefix = "";
    }


    /**
     * Instantiates a new single selection model.
     */
    public SingleSelection(){}


    /**
     * Instantiates a new single selection model.
     *
     * @param selection - initially selected node.
     */
    public SingleSelection(TreeNode2 selection){
        selected = selection;
    }

    /**
     *  Returns true if value is selected.
     *
     * @param value - node to check.
     * @return boolean
     */
    public boolean addChild(TreeNode2 value){

        return value.equals(selected);
    }

    /**
     * Returns the number of selected nodes.
     */
    public int size(){
        return selected != null ? 1 : 0;
    }

    /**
     * Gets selected.
     *
     * @return the selected nodes
     *
     */
    public TreeNode2[] getChildren(){
        TreeNode2[] list = new TreeNode2[ selected != null ? 1:0 ];

        if ( selected != null )
            list [0] = selected;

        return list;
    }


    /**
     * Adds the listener.
     *
     * @param listener - listener to add.
     */
    public void addListener( ChangeEvent3 listener ){
        notifier.addListener(listener);
    }


    /**
     * Removes the listener.
     *
     * @param listener - listener to remove.
     */
    public void removeListener( ChangeEvent3 listener ){
        notifier.removeListener(listener);
    }

    /**
     * Sets the selection from a sequence of nodes.
     *
     * @param v - values for toggle.
     */
    public void onAdded( TreeNode2[] v ){

        onInsertedAll(v);
    }

    /**
     * Selects the given node.
     *
     * @param value - The node to select.
     */
    public void onInserted(TreeNode2 value){

        if ( !value.equals(selected) ) {

            selected = value;

            fireEvent( new GridEvent(this,12290) );
        }
    }

    /**
     * Selects the first node of the sequence.
     *
     * @param values - values for toggle.
     */
    public void onInsertedAll(TreeNode2[] values){

        if ( values.length <= 0 ) return;

        if ( values[0].equals(selected) ) return;

        selected = values[0];

        fireEvent( new GridEvent(this,12290) );
    }

    /**
     * Deselects the given node.
     *
     * @param value - The node to deselect.
     */
    public void onRemoved(TreeNode2 value){

        if ( value.equals(selected) ) {

            selected = null;

            fireEvent( new GridEvent(this,12289) );
        }
    }

    /**
     * Deselects the selected node if it is in the sequence.
     *
     * @param values - values for untoggle.
     */
    public void onRemovedAll(TreeNode2[] values){

        for ( int c=0; c<values.length; c++ )
            if ( values[c].equals(selected) ) {
                selected = null;
                fireEvent( new GridEvent(this,12289) );
                return;
            }
    }

    /**
     * Clears selected node.
     */
    public void onClear(){

        if ( selected == null ) return;

        selected = null;

        fireEvent( new GridEvent(this,12289) );
    }

    /**
     * Enables or disables event dispatching.
     *
     * @param e - true to enable.
     *
     */
    public void onEnabledChange( boolean e ){

        if ( (enabled = e) == false ) return;

        fireEvent( new GridEvent(this,12290) );
    }

    /**
     * Send notification to all listeners.
     *
     * @param e - event.
     */
    protected void fireEvent( GridEvent e ){

        if ( enabled && notifier.hasListeners() )
            notifier.dispatch(e);
    }

    /**
     *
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
     * Describes the selection.
     *
     * @return the string
     */
    protected String describe(){
        return prefix+selected;
    }


    /**
     * Override the writeObject() method.
     * Saves the selected node if it implements Serializable.
     *
     * @param out - writer.
     * @throws IOException	Signals that an I/O exception has occurred.
     */
    private void writeObject( ObjectOutputStream out ) throws IOException {

        // write the object's non-transient and non-static fields

        out.defaultWriteObject();


        // save selected item if Serializable

        {TreeNode2 item;

            if ( selected instanceof Serializable )
                item = selected;
            else item = null;

            out.writeObject(item);}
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


        // read selected

        {Object obj = in.readObject();

            if ( obj instanceof TreeNode2 )
                selected = (TreeNode2) obj;}
    }
}
