/*
 * Declares a host contract of property pairs for a highlighter, a sorter, a limit, a display and a
 * selectable flag, plus a getter for the selector. It also pairs add and remove methods for phase
 * listeners, selection listeners and generic handlers. Implementations own the state, the range
 * allowed for the limit and the order in which listeners run.
 */
package com.a.ui.segment;

public interface ValueEditorHost {

  public com.a.events.IndexNotifier getHighlighter();

  public void setHighlighter(com.a.events.IndexNotifier index);

  public com.a.events.IndexedSelection getSelector();

  public void addPhaseListener(com.a.events.ChangePhaseListener selectionListener);

  public void removePhaseListener(com.a.events.ChangePhaseListener selectionListener);

  public boolean isSelectable();

  public void setSelectable(boolean selectable);

  public com.a.events.AlternateComponentFactory getSorter();

  public void setSorter(com.a.events.AlternateComponentFactory factory);

  public int getLimit();

  public void setLimit(int limit);

  public void addSelectionListener(com.a.events.SelectionListener listener);

  public void removeSelectionListener(com.a.events.SelectionListener listener);

  public com.a.events.IndexSetListener getDisplay();

  public void setDisplay(com.a.events.IndexSetListener display);

  public void addHandler(com.a.events.Handler listener);

  public void removeHandler(com.a.events.Handler listener);

}
