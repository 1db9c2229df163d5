package com.app.support;

import java.util.EventListener;

/** @see ListenerList#forEachChecked */
public interface ListenerVisitor {
    /** Visit a listener
     */
    void visit(EventListener listener) throws ListenerException;
}
