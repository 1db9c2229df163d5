package com.borland.dx.dataset;

import java.util.EventObject;

/**
 * Stand-in for DataExpress's NavigationEvent: the data set's current row moved.
 */
public class NavigationEvent extends EventObject {

    public NavigationEvent(DataSet source) {
        super(source);
    }
}
