/*
 * Declares factory methods producing a handle or renderer for an indexed value.
 */
package com.a.events;

public interface AlternateComponentFactory {

  ComponentHandle createRenderer(int index, Object value, int modifiers);

  CellRenderer createComponent(int index, Object value, int modifiers);
}
