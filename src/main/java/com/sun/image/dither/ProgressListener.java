package com.sun.image.dither;

/**
 * The <code>ProgressListener</code> should be
 * implemented to handle UI updates to show the progress of a task.
 */

public interface ProgressListener {

/**
 * onStart() is sent when the task starts.
 */
    void   onStart();

/**
 * onStatus() is used to send back a particular status message.
 * @param s The status.
 */
    void   onStatus(String s);

/**
 * onFinish() is sent at the end of the task.
 */
    void   onFinish();

/**
 * onProgress() is called to update the progress of the task.
 * @param progress The value of the progress.
 */
    void   onProgress(int progress);

/**
 * onCancel() is called if the task is halted prematurely.
 */
    void   onCancel();
}
