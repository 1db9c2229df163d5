/*
 * Declares getter and setter pairs for a grid model, a component factory, a cell, a selection
 * model and an enabled flag; a read-only matrix editor; and add/remove pairs for int, node and
 * data listeners.
 */
package com.a.ui.segment;

import com.a.events.Cell;
import com.a.events.ComponentFactory2;
import com.a.events.DataListener;
import com.a.events.GridModel;
import com.a.events.IntListener;
import com.a.events.MatrixEditor;
import com.a.events.NodeListener;
import com.a.events.SelectionModel2;

public interface ConfigSource {
    public GridModel getTransform();


    public void setTransform(GridModel model);

    /**
     * The only accessor without a matching setter, so callers can read the matrix editor through
     * this interface but not replace it.
     */
    public MatrixEditor getStyle();

    public void addPaintListener(IntListener colorListener);

    public void removePaintListener(IntListener colorListener);

    public boolean isEnabled();

    public void setEnabled(boolean value);

    public ComponentFactory2 getBorder();

    public void setBorder(ComponentFactory2 labelFormatter);

    public Cell getFont();

    public void setFont(Cell fontFormatter);

    public void addWheelListener(NodeListener wheelListener);

    public void removeWheelListener(NodeListener wheelListener);

    public SelectionModel2 getCursor();

    public void setCursor(SelectionModel2 cursor);

    public void addTextListener(DataListener textListener);

    public void removeTextListener(DataListener textListener);

}
