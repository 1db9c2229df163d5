package com.a.ui.segment;

/**
 * Host of a value editor. It exposes the highlighter, selector, alternate factory, limit and
 * display, and registers listeners for selection, limit and display changes.
 */
public interface ValueEditorHost {

  public com.a.events.IndexNotifier getHighlighter();

  public void setHighlighter(com.a.events.IndexNotifier index);

  public com.a.events.IndexedSelection getSelector();

  public void addSelectionListener(com.a.events.LdPhaseListener selectionListener);

  public void removeSelectionListener(com.a.events.LdPhaseListener selectionListener);

  public boolean isSelectable();

  public void setSelectable(boolean selectable);

  public com.a.events.AlternateComponentFactory getAlternateFactory();

  public void setAlternateFactory(com.a.events.AlternateComponentFactory factory);

  public int getLimit();

  public void setLimit(int limit);

  public void addLimitListener(com.a.events.SelectionListener listener);

  public void removeLimitListener(com.a.events.SelectionListener listener);

  public com.a.events.IndexSetListener getDisplay();

  public void setDisplay(com.a.events.IndexSetListener display);

  public void addDisplayListener(com.a.events.Handler listener);

  public void removeDisplayListener(com.a.events.Handler listener);

}
