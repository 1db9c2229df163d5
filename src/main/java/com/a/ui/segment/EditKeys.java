package com.a.ui.segment;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The keys of an in-place editor: Enter keeps the edit, Escape drops it.
 */
public class EditKeys extends KeyAdapter {

    private final Runnable keep, drop;

    public EditKeys(Runnable keep, Runnable drop) {
        this.keep = keep;
        this.drop = drop;
    }

    /**
     * Other keys pass through untouched.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            keep.run();
            // Consumed, so the key goes no further to other listeners.
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            drop.run();
            e.consume();
        }
    }
}
