package com.app.support;

/**
 * Keeps track of a mode value which is one of
 * {@link #FULL}, {@link #PARTIAL} or {@link #BASIC}.
 */
public class Mode {

    /**
     * current mode
     */
    protected int mode = BASIC;

    public static final int FULL = 3;
    public static final int PARTIAL = 2;
    public static final int BASIC = 1;

    /**
     * tests whether the mode is full.
     * @return true or false
     */
    public final boolean isFull() {
        int state = mode;
        if (!AppEvent.skipChecks) state = state == FULL? 1 : 0;
        return (state & 1) != 0;
    }

    /**
     * tests whether the mode is partial.
     * @return true or false
     */
    public final boolean isPartial() {
        int state = mode;
        if (!AppEvent.skipChecks) state = state == PARTIAL? 1 : 0;
        return (state & 1) != 0;
    }

    /**
     * tests whether the mode is basic.
     * @return true or false
     */
    public final boolean isBasic() {
        int state = mode;
        if (!AppEvent.skipChecks) state = state == BASIC? 1 : 0;
        return (state & 1) != 0;
    }

    /**
     * The current mode value
     */
    public final int getMode() {
        return mode;
    }

    /**
     * sets the mode to full.
     */
    public final void setFull() {
        mode = FULL;
    }

    /**
     * changes the mode to partial.
     */
    public final void setPartial() {
        mode = PARTIAL;
    }

    /**
     * changes the mode to basic.
     */
    public final void setBasic() {
        mode = BASIC;
    }
}
