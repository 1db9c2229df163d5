package com.a.events;

import com.app.support.AppEvent;
import java.util.EventListener;

/**
 * Base of the model and selection events: the id's high nibbles (4096, 8192, 12288) or, when
 * those are clear, its lowest nibble (1, 2) give the kind that multicasters switch on.
 */
public abstract class ModelEvent extends AppEvent {

    private int id;

    public ModelEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getKind() {
        // For example, id 0x2003 gives 8192, and id 0x0012 gives 2, because its high nibble is
        // clear and only the lowest nibble then counts.
        int kind = id & 0xF000;
        return kind != 0 ? kind : id & 0xF;
    }

    protected String describe() {
        return String.valueOf(id);
    }

    public abstract void notifyListener(EventListener listener);

    public void dispatch(EventListener listener) {
        // dispatch and notifyListener do the same thing.
        notifyListener(listener);
    }

    protected String getDescription() {
        return describe();
    }
}
