/*
 * Supplies row items for a GridView: each item is its row index as a string, the count is the
 * owner's data-model row count, and every row gets the same renderer. It listens to the owner only
 * while it has listeners itself. attach registers on the owner for the first listener and detach
 * unregisters after the last one. The owner's structure changes reach those listeners as a
 * ChangeEvent2.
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

import com.toolkit.grid.view.GridView;

public class RowModel implements AlternateComponentFactory, IndexNotifier, IntListener, Serializable {

    private transient ListenerList listeners = new ListenerList();
    private GridView owner;
    /**
     * One shared instance, returned by createComponent for every row.
     */
    private CellRenderer renderer = new RendererAdapter(new StyledCell(
            new DefaultRenderer(35, new Insets(0, 2, 0, 2))));

    public RowModel(GridView owner) {
        this.owner = owner;
    }

    public CellRenderer createComponent(int row, Object comp, int rowsSelected) {
        return renderer;
    }

    public ComponentHandle createRenderer(int row, Object comp, int rowsSelected) {
        return null;
    }

    public Object getItem(int index) {
        // The item is just the index as text: row 5 gives "5".
        return java.lang.Integer.toString(index);
    }

    public int indexOf(Object comp) {
        return -1;
    }

    public int size() {
        // Reports 0 rows while the owner has no data model.
        return owner.getDataModel() == null ? 0 : owner.getDataModel().getRowCount();
    }

    public void attach(ChangePhaseListener listener) {
        listeners.addListener(listener);
        if (!Flags.bypass) {
            if (listeners.size() != 1)
                return;
        }
        owner.addListener(this);
    }

    public void detach(ChangePhaseListener listener) {
        listeners.removeListener(listener);
        if (!Flags.bypass) {
            if (listeners.size() != 0)
                return;
        }
        owner.removeListener(this);
    }

    protected void fireEvent(ChangeEvent2 event) {
        listeners.dispatch(event);
    }

    // IntListener implementation

    public void onChanged(IntNotification event) {
    }

    public void onStructureChanged(IntNotification event) {
        fireEvent(new ChangeEvent2(this, 18, 0));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The transient listener list is recreated empty; the registration on the owner is not
        // restored here.
        listeners = new ListenerList();
    }
}
