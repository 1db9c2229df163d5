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
import java.io.Serializable;

public class RowModel implements AlternateComponentFactory, IndexNotifier, IntListener, Serializable {

    private transient ListenerList listeners = new ListenerList();
    private TableData owner;
    private CellRenderer renderer = new RendererAdapter(new StyledCell(
            new DefaultRenderer(35, new Insets(0, 2, 0, 2))));

    public RowModel(TableData owner) {
        this.owner = owner;
    }

    public CellRenderer createComponent(int row, Object comp, int rowsSelected) {
        return renderer;
    }

    public ComponentHandle createRenderer(int row, Object comp, int rowsSelected) {
        return null;
    }

    public Object formatIndex(int index) {
        return java.lang.Integer.toString(index);
    }

    public int indexOf(Object comp) {
        return -1;
    }

    public int getRowCount() {
        return owner.getModel().getRowCount();
    }

    public void addRowListener(ChangePhaseListener listener) {
        listeners.add(listener);
        if (!Flags.bypass) {
            if (listeners.size() != 1)
                return;
        }
        owner.addListener(this);
    }

    public void removeRowListener(ChangePhaseListener listener) {
        listeners.remove(listener);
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

    public void onAttach(IntNotification event) {
    }

    public void onDetach(IntNotification event) {
        fireEvent(new ChangeEvent2(this, 18, 0));
    }

}
