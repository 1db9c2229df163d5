/*
 * Routes callbacks that take an int argument to one DispatchThread held in a static field; post
 * allows a delay and a process flag, while postNow queues at once.
 */
package com.lanvitec;

/**
 * Dispatches callbacks through a shared worker thread that is started
 * on first use.
 */
public class TaskDispatcher
{
    public static void post(IntCallback callback, int arg, long millis, boolean isProc)
    {
        DispatchThread dispatcher = worker;
        // In debug mode no thread is started and whatever worker already exists is used.
        if (ImageLoader.debugMode == false)
        {
            if (dispatcher == null)
            {
                worker = new DispatchThread();
                worker.start();
            }
            dispatcher = worker;
        }
        dispatcher.enqueue(callback, arg, millis, isProc);
    }
    
    public static void postNow(IntCallback callback, int arg)
    {
        if (worker == null)
        {
            worker = new DispatchThread();
            worker.start();
        }
        worker.enqueueNow(callback, arg);
    }
    
    /**
     * Null until the first post or postNow starts it.
     */
    static DispatchThread worker;
}
