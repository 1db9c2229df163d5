package com.a.ui.segment;

import com.a.events.ChangeEvent3;
import com.a.events.ComponentFactory;
import com.a.events.Context;
import com.a.events.ModelListener;
import com.a.events.ModelListener2;
import com.a.events.PhaseListener;
import com.a.events.SelectionModel;
import com.a.events.TreeNode2;

/**
 * Host of a table-like view. It holds the renderer, sorter, filter, header and cell editor, and
 * registers listeners for sort, edit and row events.
 */
public interface EditorHost {

  public Context getRenderer();

  public void setRenderer(Context editor);

  public SelectionModel getSorter();

  public void addSortListener(PhaseListener hdlr);

  public void removeSortListener(PhaseListener hdlr);

  public boolean isSortable();

  public void setSortable(boolean sortable);

  public ComponentFactory getFilter();

  public void setFilter(ComponentFactory filter);

  public TreeNode2 getHeader();

  public void setHeader(TreeNode2 header);

  public void addEditListener(ModelListener2 hdlr);

  public void removeEditListener(ModelListener2 hdlr);

  public ModelListener getCellEditor();

  public void setCellEditor(ModelListener editor);

  public void addRowListener(ChangeEvent3 hdlr);

  public void removeRowListener(ChangeEvent3 hdlr);
}
