/*
 * Presents a DataSet as a list whose items are one-based row-number labels, and draws every item
 * with one shared renderer. Change listeners are kept in a ListenerList. The model subscribes to
 * the DataSet when the first listener is attached and unsubscribes when the last is detached. Each
 * DataSet change is relayed to the listeners as a ChangeEvent2.
 */
package com.fenmevik;

import com.a.events.AlternateComponentFactory;
import com.a.events.CellRenderer;
import com.a.events.ChangeEvent2;
import com.a.events.ColumnBinding;
import com.a.events.ComponentHandle;
import com.a.events.IndexNotifier;
import com.a.events.ChangePhaseListener;
import com.a.ui.segment.DefaultRenderer;
import com.a.ui.segment.RendererAdapter;
import com.a.ui.segment.StyledCell;
import com.app.support.ListenerList;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;

import java.awt.Insets;
import java.io.Serializable;

class DataSetRowModel implements AlternateComponentFactory,
	IndexNotifier, DataChangeListener, Serializable
{
	private transient ListenerList listeners = new ListenerList ();
	private DataSet dataSet;
	/**
	 * One renderer instance is built per model and handed out for every cell.
	 */
	private CellRenderer renderer = new RendererAdapter
		(new StyledCell (new DefaultRenderer (35, new Insets (0, 3, 0, 3))));

	public DataSetRowModel (DataSet dataSet)
	{
		this.dataSet = dataSet;
	}

	public CellRenderer createComponent (int row, Object value, int column)
	{
		return renderer;
	}

	/**
	 * Always null: this model supplies renderers through createComponent only.
	 */
	public ComponentHandle createRenderer (int row, Object value, int column)
	{
		return null;
	}

	// rows are numbered from one
	public Object getItem (int index)
	{
		// With Flags.guard at zero, an index at or past the row count gives "". For example, with
		// 3 rows, index 2 gives "3" and index 3 gives "".
		if (Flags.guard == 0) {
			if (size () <= index)
				return "";
		}

		return Integer.toString (index + 1);
	}

	public int indexOf (Object value)
	{
		return -1;
	}

	/**
	 * A DataSetException is reported through ColumnBinding and counted as zero rows, so callers
	 * see an empty list rather than an exception.
	 */
	public int size ()
	{
		try {
			return dataSet.getRowCount ();
		}
		catch (DataSetException e) {
			ColumnBinding.reportException (dataSet, null, e);
			return 0;
		}
	}

	/**
	 * With Flags.guard at zero, the model registers with the DataSet only when the listener count
	 * reaches exactly one, so it is subscribed once however many listeners attach.
	 */
	public void attach (ChangePhaseListener listener)
	{
		listeners.addListener (listener);

		if (Flags.guard == 0) {
			if (listeners.size () != 1)
				return;
		}

		dataSet.addDataChangeListener (this);
	}

	/**
	 * The mirror of attach: the DataSet subscription is dropped only when the listener count falls
	 * to zero.
	 */
	public void detach (ChangePhaseListener listener)
	{
		listeners.removeListener (listener);

		if (Flags.guard == 0) {
			if (listeners.size () != 0)
				return;
		}

		dataSet.removeDataChangeListener (this);
	}

	protected  void fireEvent (ChangeEvent2 event)
	{
		listeners.dispatch (event);
	}

	public void postRow (DataChangeEvent event) throws Exception
	{
	}

	/**
	 * Every DataSet change becomes the same ChangeEvent2, whatever the change was.
	 */
	public void dataChanged (DataChangeEvent event)
	{
		fireEvent (new ChangeEvent2 (this, 18, 0));
	}
}
