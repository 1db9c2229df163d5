/*
 * Ties the owning ImagePanel's suppressed flag to window focus: activation sets it to true and
 * deactivation sets it back to false.
 */
package com.a.ui.segment;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActivationListener extends WindowAdapter {
    private final ImagePanel owner;

    ActivationListener( ImagePanel pane ) {
        owner = pane;
    }

    public void windowActivated( WindowEvent e ) {
        owner.setSuppressed( true );
    }

    public void windowDeactivated( WindowEvent e ) {
        owner.setSuppressed( false );
    }
}
