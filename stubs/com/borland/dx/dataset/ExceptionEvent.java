/*
 * A data set error event; without a data set, the exception becomes its source.
 */
package com.borland.dx.dataset;

import com.app.support.AppEvent;

import java.awt.Component;
import java.util.EventListener;

/**
 * Stand-in for DataExpress's ExceptionEvent: an error reported for a data set by a component.
 */
public class ExceptionEvent extends AppEvent {

    private final Component component;
    private final Exception exception;

    public ExceptionEvent(DataSet dataSet, Component component, Exception exception) {
        super(dataSet == null ? (Object) exception : dataSet);
        this.component = component;
        this.exception = exception;
    }

    public DataSet getDataSet() {
        return source instanceof DataSet ? (DataSet) source : null;
    }

    public Component getComponent() {
        return component;
    }

    public Exception getException() {
        return exception;
    }

    public void dispatch(EventListener listener) {
        ((ExceptionListener) listener).exceptionOccurred(this);
    }
}
