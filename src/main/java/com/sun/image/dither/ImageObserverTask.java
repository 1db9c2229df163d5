package com.sun.image.dither;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;

/**
 * A Runnable that waits for an Image to load and then notifies an
 * ImageObserver.
 */
final class ImageObserverTask
    implements Runnable
{
    private final Image image;
    private final ImageObserver observer;
    private final MediaTracker tracker;

    /**
     * Constructor.
     *
     * @param image The image on which to wait.
     * @param observer The ImageObserver to notify when the image
     * is loaded.
     * @param tracker The MediaTracker that will track the loading of the
     * image.
     */
    ImageObserverTask(Image image, ImageObserver observer, MediaTracker tracker) {
        this.image = image;
        this.observer = observer;
        this.tracker = tracker;
    }

    /**
     * Wait for the image, then call the ImageObserver.imageUpdate
     * function on 'observer'.
     */
    public void run() {
        // The tracker is used only from this thread once run starts.
        tracker.addImage(image, 0);

        try {
            // An interrupt ends the wait early, but the observer is still notified.
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }

        // The dimensions may be -1 if the image failed or the wait was interrupted. The infoflags
        // passed are 0.
        observer.imageUpdate(image, 0, 0, 0, image.getWidth(null),
                             image.getHeight(null));
    }
}
