/*
 * Implements Handler with press, release and drag callbacks that ignore their message.
 */
package com.a.events;

public class NullListener implements Handler
{
    public void dispatchPress(final Message message) {
    }
    
    public void dispatchRelease(final Message message) {
    }
    
    public void dispatchDrag(final Message message) {
    }
}
