package com.borland.dx.dataset;

import java.util.EventListener;

/** Stand-in for DataExpress's NavigationListener: told when the current row moves. */
public interface NavigationListener extends EventListener {
    void navigated(NavigationEvent event);
}
