package com.a.events;

import com.app.support.ListenerList;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * <p>The <code>RangeSelection</code> is a simple selection model
 * that keeps at most one selected <code>Cell</code>.
 */
public class RangeSelection implements SelectionModel2,
            Serializable{
    
    /**
     * The selected range.
     */
    private Cell range;
   
    
    /**
     * The notifier.
     */
    private transient ListenerList notifier =
            new ListenerList();
    
    
    
    /**
     * Whether events are dispatched.
     */
    private boolean enabled = true;
    
    
    
    /**
     * Instantiates a new range selection model.
     */
    public RangeSelection(){}
    
    /**
     * Instantiates a new range selection model.
     *
     * @param selection - initially selected cell.
     */
    public RangeSelection( Cell selection ){
        range = selection;
    }
    
    /**
     *  Returns true if value is selected.
     *
     * @param value - cell to check.
     * @return boolean
     */
    public boolean hasChild( Cell value ){
        
        return value.equals(range);
    }
    
    /**
     *  Returns true if point is selected.
     *
     * @param row - row coordinate
     * @param column - column coordinate
     * @return boolean
     */
    public boolean isInRange( int row, int column ){
        
        // any selection ?
        
        if ( range == null ){
            
            if ( !FlaggedBase.debugMode ) return false;
            
            return false;}
        
        // check row&column
        
        if (!( range.row == row )) {
            
            if ( !FlaggedBase.debugMode ) return false;
        }
        else {
           if (!( range.column == column )) return false;
            else return true;
        }
        
        
        return true;
    }
    
    /**
     * Returns the number of selected cells.
     */
    public int size(){
        
        return range != null ? 1 : 0;
    }
    
    /**
     * Gets selected.
     *
     * @return the selected cells
     *
     */
    public Cell[] getChildren(){
        Cell[] list = new Cell[ range != null ? 1:0 ];
        
        if ( range != null )
            list [0] = range;
        
        return list;
    }
    
    
    
    /**
     * Adds the listener.
     *
     * @param listener - listener to add.
     */
    public void addListener( DataListener listener ){
        notifier.addListener(listener);
    }
    
    
    /**
     * Removes the listener.
     *
     * @param listener - listener to remove.
     */
    public void removeListener( DataListener listener ){
        notifier.removeListener(listener);
    }
    
    
    
    /**
     * Selects cells using setSelectedCells( cells ).
     */
    public void selectCells( Cell[] cells ) {
        
        setSelectedCells(cells);
    }
    
    
    
    /**
     * Sets a copy of the cell as the new selection.
     *
     * @param cell
     */
    public void setSelectedCell( Cell cell ) {
        
        if ( !cell.equals(range) ) {
            
            range = new Cell(cell);
            
            fireEvent( new Event3(this,12290) );
        }
    }
    
    
    
    /**
     * Sets a copy of the first cell as the new selection.
     *
     * @param  cells a list of cells
     */
    public void setSelectedCells( Cell[] cells ) {
        
        if ( cells.length <= 0 ) {
            
            if ( !FlaggedBase.debugMode ) return;}
        
        if ( !cells[0].equals(range) ) {
            
            range = new Cell(cells[0]);
            
            fireEvent( new Event3(this,12290) );
        }
    }
    
    public void setSelectedRow( Cell start, Cell end ){
        
        if ( !end.equals(range) ) {
            
            range = new Cell(end);
            
            fireEvent( new Event3(this,12290) );
        }}
    
    /**
     * Selects the cell at the given row and column.
     */
    public void setSelectedIndex( int anchorRow, int anchorColumn ) {
        
        // any selected yet ?
        
        if ( range != null ) {
            
            if (!( range.row == anchorRow && range.column == anchorColumn )) {
                
                range.row = anchorRow;
                range.column = anchorColumn;}
            else {
                if ( !FlaggedBase.debugMode )
                    return;
}
            
            fireEvent( new Event3(this,  12290) );
            
            if ( !FlaggedBase.debugMode )
                return;
        }
        
        range = new Cell(anchorRow,anchorColumn);
        
        fireEvent( new Event3(this,  12290) );
    }
    
    /**
     * Selects the cell at the end of the range.
     */
    public void setSelectedRange( int rowStart, int columnStart, int rowEnd, int columnEnd)
    {
        
        if ( range != null ) {
            
            if (!( range.row == rowEnd && range.column == columnEnd )) {
                
                range.row = rowEnd;
                range.column = columnEnd;}
            else {
                if ( !FlaggedBase.debugMode )
                    return;
}
            
            fireEvent( new Event3(this,  12290) );
            
            if ( !FlaggedBase.debugMode )
                return;
        }
        
        range = new Cell(rowEnd,columnEnd);
        
        fireEvent( new Event3(this,  12290) );
    }
    
    
    /**
     * Deselects the selected cell if it lies inside the range.
     *
     * @param rowStart - first row
     * @param columnStart - first column
     * @param rowEnd - last row
     * @param columnEnd - last column
     */
    public void removeSelectionRange( int rowStart, int columnStart, int rowEnd, int columnEnd ) {
        
        // any selection yet ?
        
        if ( range == null ) {
            if ( !FlaggedBase.debugMode )
                return;
}
        
        // selected cell must lie inside the range
        
        if ( range.row < rowStart || range.row > rowEnd ) {
            if ( !FlaggedBase.debugMode )
                return;}
        
        if ( range.column < columnStart || range.column > columnEnd ) {
            if ( !FlaggedBase.debugMode )
                return;}
        
        range = null;
        
        fireEvent( new Event3(this,  12290) );
    }
    
    public void removeRange( Cell anchor, Cell range ) {
        
        removeSelectionRange (anchor.row, anchor.column,
                range.row, range.column);
    }
    
    
    
    /**
     * Remove just one selected cell.
     */
    public void deselectCell( Cell cell ) {
        
        if ( cell.equals(range) ) {
            
            range = null;
            
            fireEvent( new Event3(this,  12290) );
        }
    }
    
    
    /**
     * Deselects the cell at the given row and column.
     */
    public void deselectIndex( int row, int column ) {
        
        // any selection yet ?
        
        if ( range == null )
            if ( !FlaggedBase.debugMode )
                return;
        
        // check row & column
        
        if (!( range.row == row && range.column == column )) {
            if ( !FlaggedBase.debugMode )
                return;}
        
        
        range = null;
        
        fireEvent( new Event3(this,  12290) );
    }
    
    
    /**
     * Deselects the specified Cells
     */
    public void deselectCells( Cell[] cells ) {
        
        if ( range == null )
            if ( !FlaggedBase.debugMode )
                return;
        
        for ( int c=0; c<cells.length; c++ )
            if ( cells[c].equals(range) ) {
                
                range = null;
                
                fireEvent( new Event3(this,  12290) );
                return;}
    }
    
    
    /**
     * Clears the selection for this Model.
     */
    public void clearSelection() {
        
        if ( range == null )
            if ( !FlaggedBase.debugMode )
                return;
        
        range = null;
        
        fireEvent( new Event3(this,12289) );
    }
    
    
    
    /**
     * Turn on or off event dispatching.
     */
    public void setSelectionEnabled( boolean capable) {
        
        enabled = capable;
        
        if ( !enabled )
            if ( !FlaggedBase.debugMode )
                return;
        
        fireEvent(new Event3(this,12290));
    }
    
    
    
    
    /**
     * Send notification to all listeners.
     *
     * @param e - event.
     */
    protected void fireEvent( Event3 e ){
        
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
        return prefix+range;
    }

    private static String prefix;
    static {
        prefix = "";
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        notifier = new ListenerList();
    }
}
