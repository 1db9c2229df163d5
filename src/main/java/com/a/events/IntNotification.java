package com.a.events;

import java.util.EventListener;

/**
 * A change of a matrix model: kind 1 is a cell's content, kind 2 its rows or columns.
 */
public class IntNotification extends ModelEvent {

    /**
     * Stays null when the notification is made without a cell.
     */
    private Cell cell;

    public IntNotification(Object source, int id) {
        super(source, id);
    }

    public IntNotification(Object source, int id, Cell cell) {
        super(source, id);
        this.cell = cell;
    }

    public Cell getCell() {
        return cell;
    }

    public void notifyListener(EventListener listener) {
        // The kind comes from getKind, so an id such as 0x1001 gives 4096 and reaches neither
        // method.
        switch (getKind()) {
        case 1:
            ((IntListener) listener).onChanged(this);
            break;
        case 2:
            ((IntListener) listener).onStructureChanged(this);
            break;
        }
    }
}
