/*
 * Declares a host contract of paired getters and setters for a model, an editor factory, a row
 * renderer and a border style, plus a selectable flag and a selection model getter. It also pairs
 * add and remove methods for selection, sort and change handlers. Implementations decide where
 * these are stored and when handlers are called.
 */
package com.a.ui.segment;

import com.a.events.ChangeEvent3;
import com.a.events.ComponentFactory;
import com.a.events.Context;
import com.a.events.ModelListener;
import com.a.events.ModelListener2;
import com.a.events.PhaseListener;
import com.a.events.SelectionModel;
import com.a.events.TreeNode2;

public interface EditorHost {

  public Context getModel();

  public void setModel(Context editor);

  public SelectionModel getSelectionModel();

  public void addSelectionHandler(PhaseListener hdlr);

  public void removeSelectionHandler(PhaseListener hdlr);

  public boolean isSelectable();

  public void setSelectable(boolean sortable);

  public ComponentFactory getEditor();

  public void setEditor(ComponentFactory filter);

  public TreeNode2 getRowRenderer();

  public void setRowRenderer(TreeNode2 header);

  public void addSortHandler(ModelListener2 hdlr);

  public void removeSortHandler(ModelListener2 hdlr);

  public ModelListener getBorderStyle();

  public void setBorderStyle(ModelListener editor);

  public void addChangeHandler(ChangeEvent3 hdlr);

  public void removeChangeHandler(ChangeEvent3 hdlr);
}
