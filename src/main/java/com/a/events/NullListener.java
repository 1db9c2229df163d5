package com.a.events;

public class NullListener implements Handler
{
    public void onCreated(final Message message) {
    }
    
    public void onUpdated(final Message message) {
    }
    
    public void onDeleted(final Message message) {
    }
}
