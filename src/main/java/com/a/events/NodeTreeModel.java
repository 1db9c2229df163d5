package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>The <code>NodeTreeModel</code> holds a root <code>TreeNode</code>
 * and notifies listeners of changes to the tree.
 */
public class NodeTreeModel implements SelectionModel,Serializable{

   
    /**
     * The root.
     */
    protected TreeNode root;
    
    
    /**
     * The notifier.
     */
    protected transient ListenerList notifier =
        new ListenerList();
    
    
    /**
     * Whether events are dispatched.
     */
    protected boolean enabled = true;


    /**
     * Instantiates a new tree model.
     */
    public NodeTreeModel(){}

    /**
     * Creates a new instance of NodeTreeModel
     */
    public NodeTreeModel( TreeNode r ){
        root = r;
    }

    
    /**
     * Gets the root.
     *
     * @return the root node
     */
    public TreeNode2 getRoot(){ return root; }
    
    
    /**
     * To value.
     *
     * @param node - node to convert.
     * @return Object
     */
    public Object toValue( TreeNode2 node ){
        return node;
    }
    
    
    /**
     * To node.
     *
     * @param value - value to convert.
     * @return the node, or null if the value is not a node
     */
    public TreeNode2 toNode( Object value ){
        return value instanceof TreeNode2 ? (TreeNode2) value : null;
    }
    
    
    
    /**
     * Adds the listener.
     *
     * @param listener - listener to add.
     */
    public void addListener( PhaseListener listener ){
        notifier.addListener(listener);
    }
    

    /**
     * Removes the listener.
     *
     * @param listener - listener to remove.
     */
    public void removeListener( PhaseListener listener ){
        notifier.removeListener(listener);
    }
    
    
    /**
     * Sets the root.
     *
     * @param t - new root
     */
    public TreeNode2 findItem( Object t ){
        
        root = (TreeNode) t;
        
        fireEvent(new Event2(this,2));
        
        return root;
    }
    
    
    /**
     * Always true.
     *
     * @param value - node to check.
     * @return true
     */
    public boolean contains( TreeNode2 value ){

        return true;
    }
    
    
    /**
     * Puts t in the place of the node under its parent.
     */
    public void select( TreeNode2 value, Object t ){
        
        if ( value == t ) {
            
            fireEvent( new Event2(this,17,value) );
            
            return;
        }
        
        
        TreeNode node = (TreeNode) value; 
        
        // insert t at the node, then detach the node
        
        node.parent.insertBefore((TreeNode)t,node);
        node.parent.removeChild(node);
        
        fireEvent( new Event2(this,50,value) );
    }
    
    
    
    /**
     * Notifies listeners that the node was deselected.
     */
    public void deselect( TreeNode2 value ){
        
        fireEvent( new Event2(this,33,value) );
    }
    
    
    
    /**
     * Always true.
     */
    public boolean isEmpty(){
        
        return true;
    }
    
    
    
    /**
     * adds a child node
     */
    public TreeNode2 getItemAt( TreeNode2 value, Object t ){
        
        TreeNode node = (TreeNode) value;
        
        node.appendChild ((TreeNode) t);
        
        fireEvent( new Event2(this,18,(TreeNode2) t) );
        
        return (TreeNode2) t;
    }
    
    
    
    /**
     * inserts child t at n under the node
     */
    public TreeNode2 replace( TreeNode2 value, TreeNode2 n, Object t ){
        
        TreeNode node = (TreeNode) value;
        
        node.insertBefore ((TreeNode) t,(TreeNode) n);
        
        fireEvent( new Event2(this,18,(TreeNode2) t) );
        
        return (TreeNode2) t;
    }
    
    
    /**
     * Detaches all children of the node.
     */
    public void addItem( TreeNode2 value ){
        
        TreeNode child;
        for ( Enumeration c=((TreeNode)value).childEnumeration(); c.hasMoreElements(); ) {
            
            child = (TreeNode) c.nextElement();
            child.parent.removeChild(child);
        }
        
        fireEvent( new Event2(this,50,value) );
    }
    
    
    
    /**
     * Removes the node from its parent, or drops the root.
     */
    public void removeItem( TreeNode2 value ){
        
        TreeNode node = (TreeNode) value;
        
        // detach from parent
        
        TreeNode parent = node.parent;
        
        if ( !FlaggedBase.debugMode ) {
            
            if ( parent != null ) {
                
                node.parent.removeChild(node);
                
                fireEvent( new Event2(this,34,value) );
                
                return;
            }
            
            parent = node;
        }
        
        
        // model root deleted ?
        
        if ( parent == root ) {
            
            root = null;
            
            fireEvent(new Event2(this,2));
        }
    }
    
    
    
    /**
     * Clears.
     */
    public void clearItems(){
        
        root = null;
        
        fireEvent( new Event2(this,2) );
    }
    
    
    
    /**
     * Enumerates all nodes of the tree in depth-first order.
     */
    public Enumeration enumerate(){
        
        Vector list = new Vector();
        
        collectNodes (root,list);
        
        return list.elements();
    }
    
    
    
    /**
     * Collects the node, its descendants and its following siblings.
     */
    protected void collectNodes( TreeNode root, Vector list ) {
        
        TreeNode node = root;
        
        while ( node != null ) {
            
            list.addElement(node);
            
            if ( node.firstChild != null )
                collectNodes(node.firstChild,list);
            
            node = node.nextSibling;
        }
    }
    
    
    /**
     * Enables or disables event dispatching.
     *
     * @param e - true to enable.
     *
     */
    public void setReadOnly( boolean e ){
        
        if ( enabled == e ) {
            
            if ( !FlaggedBase.debugMode ) return;
            
            return;}
        
        enabled = e;
        if ( !enabled ) return;
        
        fireEvent(new Event2(this,2));
    }
    
    
    
    /**
     * Send notification to all listeners.
     *
     * @param e - event.
     */
    public void fireEvent( Event2 e ){
        
        if ( enabled && notifier.hasListeners() )
            notifier.dispatch(e);
    }
    

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        notifier = new ListenerList();
    }
}
