/*
 * Supplies the renderer and component handle to use for an object of a given kind.
 */
package com.a.events;

public interface SlotProvider {

    CellRenderer primaryFor(Object object, int kind);

    ComponentHandle secondaryFor(Object object, int kind);
}
