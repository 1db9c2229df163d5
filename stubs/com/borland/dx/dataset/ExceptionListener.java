package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Stand-in for DataExpress's ExceptionListener: takes the errors the data-aware classes report.
 */
public interface ExceptionListener extends EventListener {
    void exceptionOccurred(ExceptionEvent event);
}
