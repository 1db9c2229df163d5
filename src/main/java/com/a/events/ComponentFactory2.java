/*
 * Declares factory methods producing a handle or renderer for a row-and-column value.
 */
package com.a.events;

public interface ComponentFactory2 {

  ComponentHandle createRenderer(int row, int col, Object value, int modifiers);

  CellRenderer createComponent(int row, int col, Object value, int modifiers);
}
