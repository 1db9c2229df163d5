package com.sun.image.dither;

/**
 * A <code>ProgressTracker</code> passes progress information on to an
 * interested <code>ProgressListener</code>.
 */

public
class   ProgressTracker
{
/**
 * Global switch read by <code>ImageProducerProxy</code> to choose
 * its forwarding paths.
 */
    public static   boolean traceEnabled = false;

    protected       ProgressListener
                                    listener;

    /**
     * Starts at -1 so the first report of 0 or more reaches the listener; after that only strictly
     * rising values are passed on.
     */
    protected       int     lastProgress = -1;


    public                  void    setProgress(int progress)
    {
        // Nothing is sent without a listener, and repeated or falling values are dropped.
        if (listener != null && progress > lastProgress)
        {
            listener.onProgress(progress);
            lastProgress = progress;
        }
    }


    public                  void    setListener(ProgressListener listener)
    {
        this.listener = listener;
    }
}
