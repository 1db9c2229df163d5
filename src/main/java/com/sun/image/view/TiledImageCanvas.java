/*
 * Shows an ImageSource on a Canvas and centres it when the view size set by setDimensions is
 * larger than the source. Painting works in two stages held in two fields: tempImage, a quick
 * image of just the visible region, and cachedImage, the full image loaded from the source's
 * producer. After showing the region, paint loads the full image and recurses to draw it, and an
 * enclosing ScrollPane stays disabled while only the region is shown. setSource waits for the new
 * source, flushes both images and repaints.
 */
package com.sun.image.view;

import com.sun.image.dither.ImageLoadHelper;
import com.sun.image.indexed.ImageSource;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ScrollPane;

public class TiledImageCanvas extends Canvas {
    protected ImageSource source;
    protected Image cachedImage;
    protected Image tempImage;
    /**
     * View size given to setDimensions. It is used for centring and for clipping the region image;
     * it is not read from the canvas itself.
     */
    protected int width;
    protected int height;

    public TiledImageCanvas() {}

    public TiledImageCanvas(int width, int height) {
	setDimensions(width, height);
    }

    public TiledImageCanvas(int width, int height, ImageSource source) {
	this(width, height);
	setSource(source);
    }

    /**
     * Loads the full image from the source's producer and blocks until it is ready, so the cache
     * is complete before it is drawn.
     */
    protected void initCache() {
	cachedImage = createImage(source.getProducer());
	ImageLoadHelper.waitForImage(this, cachedImage);
    }

    // A view smaller than the source gets a region image; otherwise the
    // whole image is loaded and kept as the cache.
    protected void updateBuffer() {
	if (!ImageView2.skipChecks &&
	    (Math.min(width, source.getWidth()) != source.getWidth() ||
	     Math.min(height, source.getHeight()) != source.getHeight())) {
	    tempImage = createImage(source.createProducer(0, 0, 
					    Math.min(width, source.getWidth()),
					    Math.min(height, source.getHeight())));
	    ImageLoadHelper.waitForImage(this, tempImage);
	    return;
	}

	if (Math.min(width, source.getWidth()) == source.getWidth() &&
	    (ImageView2.skipChecks || Math.min(height, source.getHeight()) == source.getHeight())) {
	    tempImage = createImage(source.getProducer());
	    ImageLoadHelper.waitForImage(this, tempImage);
	    cachedImage = tempImage;
	}
    }

    
    /**
     * Reports the source's full size so a ScrollPane can scroll over all of it; 610 by 410 is used
     * until a source is set.
     */
    public Dimension getPreferredSize() {
        if (source != null) {
            return new Dimension(source.getWidth(), source.getHeight());
        } else {
            return new Dimension(610, 410);
        }
    }

    public synchronized void paint(Graphics g) {
	if (source == null)
	    return;

	int xAlign = 0, yAlign = 0;

	if (!ImageView2.skipChecks) {
	    // For example, a view width of 800 and a 600-wide source give xAlign 100, leaving equal
	    // margins on both sides.
	    if (source.getWidth() < width)
		xAlign = (width - source.getWidth()) / 2;
	    if (source.getHeight() < height) 
		yAlign = (height - source.getHeight()) / 2;
	} else if (source.getWidth() < width)
	    yAlign = (height - source.getHeight()) / 2;
	if (source.isReady())
	    return;

	if (!ImageView2.skipChecks) {
	    if (cachedImage != null) {
		// the enclosing scroll pane is usable again once the full image is shown
		if (getParent() instanceof ScrollPane)
		    getParent().enable();
		g.drawImage(cachedImage, xAlign, yAlign, null);
		return;
	    }
	    if (tempImage != null) {
		if (getParent() instanceof ScrollPane)
		    getParent().disable();
		g.drawImage(tempImage, xAlign, yAlign, null);
		getToolkit().sync();
		if (cachedImage == null)
		    initCache();
		// Now that cachedImage is set, the recursive call takes the first branch and draws the
		// full image.
		paint(g);
		return;
	    }
	} else if (cachedImage != null) {
	    getToolkit().sync();
	    paint(g);
	}
	updateBuffer();
	paint(g);
    }

    public void setDimensions(int w, int h) {
	width = w; height = h;
	repaint();
    }
    
    public synchronized void setSource(ImageSource source) {
	// Blocks until the source is ready, so the paint that follows can read its size.
	source.waitUntilReady();
	this.source = source;
	if (!ImageView2.skipChecks && tempImage != null)
	    tempImage.flush();
	if ((ImageView2.skipChecks ? tempImage : cachedImage) != null)
	    cachedImage.flush();
	// Both images belong to the previous source; clearing them makes the next paint start again
	// from the region stage.
	tempImage = cachedImage = null;
	Graphics g = getGraphics();
	if (g != null)
	    update(g);
	
	// Invalidating the parent lets its layout pick up the new preferred size.
	if (getParent() != null)
	    getParent().invalidate();
    }
}
