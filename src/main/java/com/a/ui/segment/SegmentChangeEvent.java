package com.a.ui.segment;

import com.app.support.AppEvent;
import java.util.EventListener;

/**
 * A change of an item's format ({@link #FORMAT}) or of its editor, told to a {@link ChangeListener}.
 */
public class SegmentChangeEvent extends AppEvent {

    public static final int FORMAT = 1;
    public static final int EDITOR = 2;

    private final int id;

    public SegmentChangeEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public void dispatch(EventListener listener) {
        // Any id other than FORMAT goes to editorChanged. A listener that is not a ChangeListener
        // makes the cast throw ClassCastException.
        if (id == FORMAT)
            ((ChangeListener) listener).formatChanged(this);
        else
            ((ChangeListener) listener).editorChanged(this);
    }
}
