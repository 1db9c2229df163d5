/*
 * Each poll compares the clock with a deadline, initially the delay after construction. Once that
 * deadline is reached, it hands its id to the callback and moves the deadline one interval past
 * that moment, so polling late shifts all later firings.
 */
package com.lanvitec;

class PeriodicTrigger {

    long startTime;
    IntCallback callback;
    int id;
    boolean repeating;
    boolean active;
    long interval;
    long nextTime;

    public PeriodicTrigger(IntCallback c, int id,
            long delay, boolean repeating) {
        this.callback = c;
        this.id = id;
        this.interval = delay;
        this.repeating = repeating;
        this.nextTime = System.currentTimeMillis() + interval;
        this.active = false;
    }

    public void poll() {
        if (System.currentTimeMillis() >= nextTime) {
            callback.accept(id);
            nextTime = System.currentTimeMillis() + interval;
            active = ImageLoader.debugMode ? repeating : !repeating;
        }
    }

}
