/*
 * Supplies column labels and the column count from a GridView, and hands out one shared text
 * renderer for every cell. Labels come from each column's secondary text, or from
 * Messages.columnNameFormat filled with the column index. Subscribers join through attach and
 * detach, while the descriptor itself listens to the model and turns its structure changes into
 * events for them. The subscriber list is transient and is rebuilt on deserialization.
 */
package com.a.ui.segment;

import com.a.events.AlternateComponentFactory;
import com.a.events.CellRenderer;
import com.a.events.ChangeEvent2;
import com.a.events.ComponentHandle;
import com.a.events.IndexNotifier;
import com.a.events.IntListener;
import com.a.events.IntNotification;
import com.a.events.ChangePhaseListener;
import com.app.support.ListenerList;

import java.awt.Insets;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;

import com.toolkit.grid.view.GridView;

public class ColumnDescriptor implements AlternateComponentFactory, IndexNotifier, IntListener, Serializable {
	private GridView model;
	private CellRenderer renderer;
	private transient ListenerList events = new ListenerList();

	public ColumnDescriptor( GridView legend ) {
		// One renderer instance is built here, and createComponent returns it for every row and
		// column.
		renderer = new RendererAdapter( new StyledCell( new TextCellRenderer( 34, new Insets(0,2,0,2) ) ) );
		model = legend;
	}

	public CellRenderer createComponent( int row, Object value, int column ) {
		return renderer;
	}

	public ComponentHandle createRenderer( int row, Object value, int column ) {
		return null;
	}

	public Object getItem( int column ) {
        ItemStyle c = model.getColumn( column );
        if (ImagePanel.altMode) {
            return c.getSecondaryText();
        }
        // For column 3 with no column object or no secondary text, the label becomes
        // columnNameFormat formatted with "3".
        String label = c == null ? null : c.getSecondaryText();
        if (label == null) {
            label = MessageFormat.format( Messages.columnNameFormat, new String[] { String.valueOf( column ) } );
        }
		return label;
	}

	public int indexOf( Object userName ) {
		return -1;
	}

	public int size() {
		return model.getColumns().length;
	}

	public void attach( ChangePhaseListener l ) {
        events.addListener( l );
        if (ImagePanel.altMode) {
            model.addListener( this );
            return;
        }
        // Only the first attached listener subscribes the descriptor to the model; later ones just
        // join the list.
        if (events.size() == 1) model.addListener( this );
	}

	public void detach( ChangePhaseListener l ) {
        ListenerList.remove( events, l );
        if (ImagePanel.altMode) {
            model.removeListener( this );
            return;
        }
        // Once the last listener leaves, the descriptor unsubscribes from the model.
        if (events.size() == 0 ) model.removeListener( this );
	}

	protected void fire( ChangeEvent2 event ) {
		events.dispatch( event );
	}

    public void onChanged( IntNotification eta ) {
    }

    public void onStructureChanged( IntNotification notification ) {
		// Only structure changes are forwarded; onChanged ignores content notifications.
		fire( new ChangeEvent2( this, 18, 0 ) );
    }

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		events = new ListenerList();
	}
}
