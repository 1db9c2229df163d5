package com.a.events;

/**
 * Row/column data for a grid. Listeners registered with {@link #addListener} are told of
 * structural changes; cell contents are read through {@link #getValueAt}.
 */
public interface GridModel
{
	/**
	 * Gets the visible row count. 
	 *
	 * @return total number of rows to be displayed in the grid
	 */
	int getRowCount();
	/**
	 * Gets the visible column count. 
	 *
	 * @return total number of columns to be displayed in the grid
	 */
	int getColumnCount();
	/**
	 * Gets the value for the specified row and column.  
	 *
	 * @param row of the cell
	 * @param column of the cell
	 *
	 * @return contents of the cell, to be drawn by a {@link CellRenderer}
	 */
	Object getValueAt(int row, int column);
	/**
	 * Finds the cell containing the specified content.
	 *
	 * @return location of the cell where the object was found
	 *
	 * @param v content to be found
	 */
	Cell findRow(Object v);
	/**
	 * Registers a listener for structural changes of the model.
	 *
	 * @param l the listener to add
	 */
	void addListener(IntListener l);
	/**
	 * Unregisters a listener added with {@link #addListener}.
	 *
	 * @param l the listener to remove
	 */
	void removeListener(IntListener l);
}
