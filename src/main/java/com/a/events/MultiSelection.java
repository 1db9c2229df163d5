package com.a.events;

import java.io.Serializable;

/**
 * <p>The <code>MultiSelection</code> is a simple selection model
 * that manages the selection of a list of <code>TreeNode2</code>.
 */
public class MultiSelection extends ItemCollection
		implements ModelListener, Serializable{

    
    /**
     * Instantiates a new multi selection.
     */
    public MultiSelection(){ super(); }

	/**
	 * Instantiates a new multi selection.
	 *
	 * @param src - initially selected nodes
	 */
	public MultiSelection( TreeNode2[] src ){ super(); onAdded(src); }

	/**
	 * Is selected.
	 *
	 * @param value - node to check.
	 * @return true, if selected
	 */
	public boolean addChild( TreeNode2 value ){
		
		if ( value == null ) return false;

		// node is selected ?
		
		return items.contains(value);
	}


    public TreeNode2[] getChildren(){

        // get list

        TreeNode2[] list = new TreeNode2[ size() ];
        
        
        // get selected copy

        items.copyInto(list);
        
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
     * Replaces the selection with a sequence of nodes.
     * 
     * @param v - values for toggle.
     */
    public void onAdded( TreeNode2[] v ){

        // drop the current selection

        clear();
        
        
        // select all

        for ( int c=0; c<v.length; c++ ) {
        	
            items.addElement(v[c]);}
        
        
        fireEvent(new GridEvent(this,12290));
    }

	
	/* (non-Javadoc)
	 * @see ModelListener#onInserted(TreeNode2)
	 */
	public void onInserted( TreeNode2 value ){
		
		if ( !addItem(value) )
			return;

	
		fireEvent(new GridEvent(this,4097,value));
	}

	
	/* (non-Javadoc)
	 * @see ModelListener#onInsertedAll(TreeNode2[])
	 */
	public void onInsertedAll( TreeNode2[] values ){

		// one event for all added nodes

		boolean flag = false;
		
		for ( int c=0; c<values.length; c++ )
			flag |= addItem(values[c]);

		if ( flag ) {
			
			fireEvent(new GridEvent(this,12290));
		}
	}
	
	
	/* (non-Javadoc)
	 * @see ModelListener#onRemoved(TreeNode2)
	 */
	public void onRemoved( TreeNode2 value ){
		
		if ( !removeItem(value) ) 
			return;
		

		fireEvent(new GridEvent(this,4098,value));
	}


	/* (non-Javadoc)
	 * @see ModelListener#onRemovedAll(TreeNode2[])
	 */
	public void onRemovedAll( TreeNode2[] values ){

		// one event for all removed nodes

		boolean flag = false;

		for ( int c=0; c<values.length; c++ )
			flag |= removeItem(values[c]);

		if ( flag ) {
			
			fireEvent(new GridEvent(this,12290));
		}
	}

	
	/* (non-Javadoc)
	 * @see ModelListener#onClear()
	 */
	public void onClear(){
		
		if ( !clear() )
			return;

		
		fireEvent(new GridEvent(this,12289));
	}


	/* (non-Javadoc)
	 * @see ModelListener#onEnabledChange(boolean)
	 */
	public void onEnabledChange( boolean e ){
		
		if ( enabled == e ) 
			return;
	
		enabled = e;
		
		if ( !enabled )
			return;

		
		fireEvent(new GridEvent(this,12290));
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
}
