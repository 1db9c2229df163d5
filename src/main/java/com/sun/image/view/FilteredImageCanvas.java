/*
 * Paints an image from an ImageProducer, scaled to the canvas width, into an AWT Canvas.
 * setProducer stores the producer and clears the image, and the next paint rebuilds the image
 * through a ScaledImageFilter, blocking until it has loaded. When the scaled image is shorter than
 * the canvas, paint fills the spare strip and places the image at the top, bottom or middle
 * according to bits of the options' rotation value. When the image is taller, offset chooses which
 * rows are shown.
 */
package com.sun.image.view;

import com.sun.image.dither.ImageLoadHelper;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

public class FilteredImageCanvas extends Canvas {
    protected ImageProducer producer;
    protected Image image;
    protected ImageView options;
    /**
     * Vertical scroll in pixels: paint draws the image at -offset, so larger values show lower
     * rows. It is reset to 0 whenever the image is rebuilt or fits the canvas.
     */
    protected int offset;
    /**
     * Set by markDirty; the next paint clears the whole canvas once before drawing.
     */
    protected boolean dirty;

    public FilteredImageCanvas(ImageView options) {
	this.options = options;
    }

    public synchronized void paint(Graphics g) {
	if (!ImageView2.skipChecks && (image != null)) {
	    if (dirty) {
		g.fillRect(0, 0, getSize().width, getSize().height);
		dirty = false;
	    }
	} else {
	    if (!ImageView2.skipChecks)
		g.fillRect(0, 0, getSize().width, getSize().height);
	    dirty = false;
	}
	if ((!ImageView2.skipChecks && (producer == null)))
	    return;

	if (ImageView2.skipChecks || image == null || getSize().width != image.getWidth(null))
	    rebuildImage();
	
	// Spare height below the image. For example, a 400-tall canvas and a 300-tall image give 100,
	// and an image taller than the canvas gives 0.
	int diff = Math.max(0, getSize().height - image.getHeight(null));
	int half;

	if (!ImageView2.skipChecks) {
	    if (diff > 0)
		offset = 0;

	    if (diff <= 0) {
		g.drawImage(image, 0, -offset, this);
		return;
	    }

	    int rotation = options.getRotation();

	    // bit 2 keeps the image at the top, bit 4 at the bottom; otherwise it is centred
	    if ((rotation & 2) != 0) {
		g.fillRect(0, getSize().height - diff, getSize().width, diff);
		g.drawImage(image, 0, 0, this);
		return;
	    } 

	    if ((rotation & 4) != 0) {
		g.fillRect(0, 0, getSize().width, diff);
		g.drawImage(image, 0, diff, this);
		return;
	    }

	    // Centred case: diff 101 gives half 50, so each bar is 50 rows tall and the row just below
	    // the image is not filled by these two calls.
	    half = diff / 2;
	} else
	    half = diff & 2;

	g.fillRect(0, 0, getSize().width, half);
	g.fillRect(0, getSize().height - half, getSize().width, half);

	g.drawImage(image, 0, half, this);
    }

    public synchronized void markDirty() {
	dirty = true;
	repaint();
    }

    public void setProducer(ImageProducer producer) {
	this.producer = producer;
	image = null;
	offset = 0;
	markDirty();
    }

    public void setOffset(int offset) {
	this.offset = offset;
	repaint();
    }

    /**
     * Calling paint directly skips the default background clear, so the canvas is cleared only
     * when dirty is set.
     */
    public void update(Graphics g) {
	paint(g);
    }

    /**
     * Builds the image from producer through a ScaledImageFilter sized to the canvas width, then
     * blocks until it has loaded so paint can read its height.
     */
    protected void rebuildImage() {
	ScaledImageFilter filter = 
	    new ScaledImageFilter(getSize().width, Integer.MAX_VALUE);

	image = createImage(new FilteredImageSource(producer, filter));
	ImageLoadHelper.waitForImage(image);

	offset = 0;
    }
}
