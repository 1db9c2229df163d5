/*
 * Waits for an AWT image to finish loading by registering it with a MediaTracker, or hands that
 * wait to a new thread that then notifies an observer.
 */
package com.sun.image.dither;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;

public class ImageLoadHelper
{
    public static void waitForImage(Component component, Image image) {
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(image, 0);

        // An interrupt ends the wait early without error, so the image may still be incomplete.
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
    }

    public static void loadImageAsync(Component component, Image image, ImageObserver observer) {
      MediaTracker tracker = new MediaTracker(component);
      new Thread(new ImageObserverTask(image, observer, tracker)).start();
    }

    protected static Canvas helperCanvas;

    public static void waitForImage(Image image) {
        Canvas c = helperCanvas;

        // The Component-free variant lazily creates one shared Canvas to serve as the tracker's
        // component.
        if (c == null) {
            helperCanvas = c = new Canvas();
        }

        waitForImage(c, image);
    }
}
