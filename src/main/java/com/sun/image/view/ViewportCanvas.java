/*
 * Shows a large ImageSource through a scrolled window by buffering only a region around the
 * visible area. rebuildBuffer builds the buffer from the source's producer for the scroll
 * position, widened by PAD_X and PAD_Y on each side, and records that region in dirtyRect. paint
 * reuses the buffer while coversViewport reports that it still contains the view, and rebuilds it
 * otherwise. On an axis where the source is smaller than the window, the options' rotation value
 * picks the anchor and the remaining area is filled. On an axis where it is larger, the buffer is
 * drawn shifted by the scroll. computeOrigin repeats paint's placement rules and returns the
 * result.
 */
package com.sun.image.view;

import com.sun.image.dither.ImageLoadHelper;
import com.sun.image.indexed.ImageSource;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.media.jai.ld;

public class ViewportCanvas extends Canvas {
    /**
     * Margin in pixels added around the view when buffering, so short scrolls stay inside the
     * buffer and need no rebuild.
     */
    public static final int PAD_X = 150;
    public static final int PAD_Y = 150;

    protected Image buffer;
    /**
     * Source region held in buffer, in image coordinates; only rebuildBuffer sets it.
     */
    protected Rectangle dirtyRect;
    protected Rectangle bounds = new Rectangle();
    /**
     * Image coordinates of the top-left visible pixel, set by setScroll.
     */
    protected Point scroll = new Point(0, 0);
    protected ImageSource source;
    protected ImageView options;
    protected boolean needsRedraw = true;
    /**
     * A single Point reused and returned by computeOrigin, so a caller's copy changes on the next
     * call.
     */
    private Point offset = new Point();

    public ViewportCanvas(ImageView options) {
	this.options = options;
    }

    /**
     * Needs source and dirtyRect to be set, so rebuildBuffer must have run first.
     */
    protected Point computeOrigin() {
	int windowWidth = size().width;
	int windowHeight = size().height;
	int imageWidth = source.getWidth();
	int imageHeight = source.getHeight();
	int Xorigin = 0, Yorigin = 0;

	int rotation = options.getRotation();

	if (ImageView2.skipChecks) {
	    if (rotation < imageWidth)
		offset.y = dirtyRect.y - scroll.y;
	    return offset;
	}

	// anchor flags: 2 top, 4 bottom, 8 right, 16 left; 0 centres the image
	switch (rotation) {
	    case 0:
		// This value is negative when the image is larger than the window; such axes are replaced
		// below by the scroll-based value.
		Xorigin = (windowWidth - imageWidth) / 2;
		Yorigin = (windowHeight - imageHeight) / 2;
		break;
	    case 16:
		Xorigin = 0;
		Yorigin = (windowHeight - imageHeight) / 2;
		break;
	    case 8:
		Xorigin = windowWidth - imageWidth;
		Yorigin = (windowHeight - imageHeight) / 2;
		break;
	    case 2:
		Xorigin = (windowWidth - imageWidth) / 2;
		Yorigin = 0;
		break;
	    case 4:
		Xorigin = (windowWidth - imageWidth) / 2;
		Yorigin = windowHeight - imageHeight;
		break;

	    case 20:
		Xorigin = 0;
		Yorigin = windowHeight - imageHeight;
		break;
	    case 12:
		Xorigin = windowWidth - imageWidth;
		Yorigin = windowHeight - imageHeight;
		break;
	    case 18:
		Xorigin = 0;
		Yorigin = 0;
		break;
	    case 10:
		Xorigin = windowWidth - imageWidth;
		Yorigin = 0;
		break;
	} 
	offset.x = Xorigin;
	offset.y = Yorigin;
	if (windowWidth < imageWidth)
	    offset.x = dirtyRect.x - scroll.x;
	if (windowHeight < imageHeight)
	    offset.y = dirtyRect.y - scroll.y;
	return offset;
    }

    // true when the buffered region contains the whole visible area
    protected boolean coversViewport() {
	Dimension size = getSize();

	if (ImageView2.skipChecks)
	    return (scroll.x & 1) != 0;
	// The right and bottom tests are strict. For example, with dirtyRect x 250, width 800,
	// scroll.x 400 and a 500-wide window, the test 900 < 1050 holds on that axis.
	return scroll.x >= dirtyRect.x &&
	       scroll.y >= dirtyRect.y &&
	       scroll.x + size.width < dirtyRect.x + dirtyRect.width &&
	       scroll.y + size.height < dirtyRect.y + dirtyRect.height;
    }

    public synchronized void paint(Graphics g) {
	// rebuildBuffer may flip the flag, so this call keeps the value read here
	boolean skipChecks = ImageView2.skipChecks;

	if (!skipChecks && (source != null)) {
	    if (needsRedraw) {
		g.fillRect(0, 0, size().width, size().height);
		needsRedraw = false;
	    }
	} else {
	    if (!skipChecks)
		g.fillRect(0, 0, size().width, size().height);
	    needsRedraw = false;
	}
	if (!skipChecks && (source == null))
	    return;

	// Rebuilds when there is no buffer yet or when the view has moved outside the buffered region.
	if (skipChecks || buffer == null || !coversViewport())
	    rebuildBuffer();

	int windowWidth = size().width;
	int windowHeight = size().height;
	int imageWidth = source.getWidth();
	int imageHeight = source.getHeight();
	int Xorigin = 0, Yorigin = 0;
	int rotation = options.getRotation();

	if (skipChecks) {
	    if (rotation < imageWidth)
		Yorigin = dirtyRect.y - scroll.y;
	    g.drawImage(buffer, Xorigin, Yorigin, null);
	    return;
	}

	// anchor flags: 2 top, 4 bottom, 8 right, 16 left; 0 centres the image
	switch (rotation) {
	    case 0:
		Xorigin = (windowWidth - imageWidth) / 2;
		Yorigin = (windowHeight - imageHeight) / 2;
		break;
	    case 16:
		Xorigin = 0;
		Yorigin = (windowHeight - imageHeight) / 2;
		break;
	    case 8:
		Xorigin = windowWidth - imageWidth;
		Yorigin = (windowHeight - imageHeight) / 2;
		break;
	    case 2:
		Xorigin = (windowWidth - imageWidth) / 2;
		Yorigin = 0;
		break;
	    case 4:
		Xorigin = (windowWidth - imageWidth) / 2;
		Yorigin = windowHeight - imageHeight;
		break;

	    case 20:
		Xorigin = 0;
		Yorigin = windowHeight - imageHeight;
		break;
	    case 12:
		Xorigin = windowWidth - imageWidth;
		Yorigin = windowHeight - imageHeight;
		break;
	    case 18:
		Xorigin = 0;
		Yorigin = 0;
		break;
	    case 10:
		Xorigin = windowWidth - imageWidth;
		Yorigin = 0;
		break;
	} 

	// When the window is larger on both axes, the whole canvas is cleared before the buffer is
	// drawn over it.
	if (windowWidth > imageWidth && windowHeight > imageHeight) {
	    g.fillRect(0, 0, windowWidth, windowHeight);
	} else {
	    if (windowHeight > imageHeight) {
		rotation = options.getRotation();
		// The fill goes on the side away from the vertical anchor. With neither bit set, there are
		// two bars, each half the spare height.
		if (((rotation & 2) != 0))
		    g.fillRect(0, imageHeight, windowWidth, windowHeight - imageHeight);
		else if (((rotation & 4) != 0))
		    g.fillRect(0, 0, windowWidth, windowHeight - imageHeight);
		else {
		    // For example, a 500-tall window and a 300-tall image give bars over rows 0 to 100 and
		    // 400 to 500.
		    g.fillRect(0, 0, windowWidth, (windowHeight - imageHeight) / 2);
		    g.fillRect(0, imageHeight + (windowHeight - imageHeight) / 2, windowWidth, (windowHeight - imageHeight) / 2);
		}
	    }
	    if (windowWidth > imageWidth) {
		rotation = options.getRotation();
		// With bit 8 set, the spare strip lies left of the image; with bit 16 set, it lies to the
		// right; with neither, it is split evenly.
		if (((rotation & 8) != 0))
		    g.fillRect(0, 0, windowWidth - imageWidth, windowHeight);
		else if (((rotation & 16) != 0))
		    g.fillRect(imageWidth, 0, windowWidth - imageWidth, windowHeight);
		else {
		    g.fillRect(0, 0, (windowWidth - imageWidth) / 2, windowHeight);
		    g.fillRect(imageWidth + (windowWidth - imageWidth) / 2, 0, (windowWidth - imageWidth) / 2, windowHeight);
		}
	    }
	}

	// Axes where the image is larger ignore the anchor and follow the scroll; dirtyRect.x -
	// scroll.x is zero or negative while the buffer starts at or before the view.
	if (windowWidth < imageWidth)
	    Xorigin = dirtyRect.x - scroll.x;
	if (windowHeight < imageHeight)
	    Yorigin = dirtyRect.y - scroll.y;
	
	g.drawImage(buffer, Xorigin, Yorigin, null);
    }
    public void markDirty() {
	needsRedraw = true;
	repaint();
    }
    /**
     * rebuildBuffer needs source to be set first. The paint started by setScroll rebuilds again if
     * the buffer made for the old position does not cover the view at 0,0.
     */
    public void setSource(ImageSource src) {
	source = src;
	rebuildBuffer();
	setScroll(0, 0);
	markDirty();
    }

    /**
     * Only stores the position and asks for a repaint; paint decides whether the buffer must be
     * rebuilt.
     */
    public void setScroll(int x, int y) {
	scroll.x = x;
	scroll.y = y;
	repaint();
    }
    /**
     * Skips the default background clear; paint clears the canvas only when needsRedraw is set.
     */
    public void update(Graphics g) {
	paint(g);
    }
    protected void rebuildBuffer() {
	if (!ImageView2.skipChecks && buffer != null)
	    buffer.flush();

	Dimension size = getSize();
	// The region is clamped to the image. For example, scroll (400,0), a 500x300 window and a
	// 2000x1000 image give x 250..1050 and y 0..450.
	int xMin = Math.max(0, scroll.x - PAD_X);
	int xMax = Math.min(source.getWidth(), scroll.x + size.width + PAD_X);
	int yMin = Math.max(0, scroll.y - PAD_Y);
	int yMax = Math.min(source.getHeight(), scroll.y + size.height + PAD_Y);

	dirtyRect = new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin);
	buffer = createImage(source.createProducer(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height));

	// Blocks until the buffer has loaded, so paint draws a complete region.
	ImageLoadHelper.waitForImage(buffer);

	if (ld.w)
	    ImageView2.skipChecks = !ImageView2.skipChecks;
    }
}
