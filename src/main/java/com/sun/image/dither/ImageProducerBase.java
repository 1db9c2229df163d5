/*
 * An ImageProducer that, on each registration, immediately reports IMAGEERROR to the consumer and
 * then keeps it in a list. startProduction and requestTopDownLeftRightResend both go through
 * addConsumer, so each call notifies once and appends again; a consumer added twice is listed
 * twice, and removeConsumer drops one occurrence.
 */
package com.sun.image.dither;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Vector;

/**

 * Encapsulates base functionality for ImageProducer's
 */

public class ImageProducerBase implements ImageProducer {

    /**
     * Registered consumers
     */

    protected Vector consumers;

    public ImageProducerBase() {

        consumers = new Vector();
    }

    public void addConsumer(ImageConsumer ic) {

        notifyComplete(ic);

        consumers.addElement(ic);
    }

    public boolean isConsumer(ImageConsumer ic) {

        return consumers.contains(ic);
    }

    public void removeConsumer(ImageConsumer ic) {

        consumers.removeElement(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {

        addConsumer(ic);
    }

    /**
     * Subclasses can override this to send a different status; this version always sends
     * IMAGEERROR.
     */
    protected void notifyComplete(ImageConsumer ic) {

        ic.imageComplete(ImageConsumer.IMAGEERROR);
    }

    public void startProduction(ImageConsumer ic) {

        addConsumer(ic);
    }
}
