package com.borland.dx.dataset;

import java.util.EventListener;

/** Stand-in for DataExpress's AccessListener: told when a data set opens or closes. */
public interface AccessListener extends EventListener {
    void accessChange(AccessEvent event);
}
