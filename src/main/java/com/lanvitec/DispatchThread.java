package com.lanvitec;

import java.util.Vector;

/**
 * The shared worker of {@link TaskDispatcher}: runs each posted callback when its delay has passed,
 * again and again for a repeating one; a timer that has fired for the last time marks itself active.
 */
class DispatchThread extends Thread {

    private final Vector timers = new Vector();

    DispatchThread() {
        // Daemon, so a waiting dispatcher never keeps the program alive.
        setDaemon(true);
    }

    synchronized void enqueue(IntCallback callback, int id, long millis, boolean repeating) {
        timers.addElement(new PeriodicTimer(callback, id, millis, repeating));
        // Wakes run() so that a timer due sooner is not left behind a longer wait.
        notifyAll();
    }

    void enqueueNow(IntCallback callback, int id) {
        enqueue(callback, id, 0, false);
    }

    public void run() {
        while (true) {
            PeriodicTimer[] due;
            synchronized (this) {
                try {
                    long wait = nextDelay();
                    if (wait > 0) {
                        // wait(0) waits until notified. The loop then works out the delay again,
                        // since a wait may also end early.
                        wait(wait == Long.MAX_VALUE ? 0 : wait);
                        continue;
                    }
                } catch (InterruptedException e) {
                    return;
                }
                // Callbacks run on a copy outside the lock, so other threads can enqueue while
                // they run.
                due = new PeriodicTimer[timers.size()];
                timers.copyInto(due);
            }
            for (int i = 0; i < due.length; i++) {
                // Every timer in the copy is polled once any timer is due; each decides for itself
                // whether to fire.
                due[i].poll();
                if (due[i].active) {
                    synchronized (this) {
                        timers.removeElement(due[i]);
                    }
                }
            }
        }
    }

    // milliseconds until the earliest timer is due; Long.MAX_VALUE when there is none
    private long nextDelay() {
        long next = Long.MAX_VALUE;
        for (int i = 0; i < timers.size(); i++)
            next = Math.min(next, ((PeriodicTimer) timers.elementAt(i)).nextTime);
        // nextTime is absolute; a time already past gives zero or less, which run() treats as due.
        return next == Long.MAX_VALUE ? next : next - System.currentTimeMillis();
    }
}
