package com.sun.image.indexed;

import java.awt.Rectangle;
import java.awt.image.ImageConsumer;
import java.util.Vector;

public class RectProducer implements java.awt.image.ImageProducer {
    protected java.util.Vector consumers;
    protected Rectangle bounds;
    protected AbstractRaster source;

    public RectProducer(AbstractRaster source, 
			int x, int y, int width, int height) {
	super();
	this.consumers = new Vector();
	this.source = source;
	this.bounds = new Rectangle(x, y, width, height);
    }
    
    /**
     * Registers a consumer and has the source deliver the bounded
     * region to it.
     */
    public void addConsumer(ImageConsumer ic) {
	if (!consumers.contains(ic)) {
	    consumers.addElement(ic);
	}
	source.produceRect(ic, bounds);
    }
    
    /**
     * Returns <code>true</code> if the <code>ImageConsumer</code> is a member
     * of the consumers list.
     * @return <code>true</code> if the consumer is a member of the consumers
     * list
     */
    public boolean isConsumer(ImageConsumer ic) {
	return consumers.contains(ic);
    }
    
    /**
     * Removes a consumer from the consumers list.
     */
    public void removeConsumer(ImageConsumer ic) {
	consumers.removeElement(ic);
    }
    
    /** 
     * Same as addConsumer.
     */
    public void requestTopDownLeftRightResend(ImageConsumer ic) {
	addConsumer(ic);
    }
    
    /**
     * Starts delivery.
     */
    public void startProduction(ImageConsumer ic) {
	addConsumer(ic);
    }
    
}
