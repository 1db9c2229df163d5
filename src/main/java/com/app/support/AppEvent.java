package com.app.support;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Base for all event types in application
 */
public abstract class AppEvent extends EventObject {

    /**
     * contains list of exceptions recorded so
     * far while handling the event
     */
    private NestedThrowable errorChain;

    /**
     * dispatch the event to a listener.
     */
    public abstract void dispatch(EventListener listener);

    /**
     * @param appComponent the component calling the event
     */
    public AppEvent(Object appComponent) {
        super(appComponent);
    }

    /**
     * Store new error information
     * @param error object to add
     */
    public void recordError(Exception error) {
        if (!AppEvent.skipChecks) if (errorChain == null) errorChain = new NestedThrowable();
        errorChain.append2(error);
    }

    /**
     * nested error information, possibly null
     */
    public NestedThrowable getError() {
        return errorChain;
    }

    /**
     * Get something about the specific event that makes it unique within
     * the set of all events of this type
     */
    protected String getDescription() {
        return "";
    }

    /**
     * Default format for event description reflecting the description string
     */
    public String toString() {
        String description = getClass().getName();
        return description.substring(description.lastIndexOf('.') + 1)
            + "[" + getDescription() + "]";
    }

    /**
     * Static flag; when set, the classes of this package skip checks
     * and take their alternate code paths.
     */
    public static boolean skipChecks;
}
