/*
 * Shows an ImageSource in a ViewportCanvas with scroll bars at the bottom and right. Images and
 * producers both end in setSource, which gives the source to the canvas and calls relayout.
 * relayout clamps the bars to the image and canvas sizes, then scrolls the canvas to the bars'
 * values. Moving a bar scrolls the canvas directly.
 */
package com.sun.image.view;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.indexed.ImageSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.ImageProducer;

/** The default layout: the image at its own size in a viewport, with scroll bars when it is larger. */
public class ClippedLayout extends Panel implements ImageViewable, AdjustmentListener {

	protected final ImageView owner;

	protected final ViewportCanvas canvas;

	protected final Scrollbar horizontal = new Scrollbar(Scrollbar.HORIZONTAL);

	protected final Scrollbar vertical = new Scrollbar(Scrollbar.VERTICAL);

	public ClippedLayout(ImageView owner) {
		super(new BorderLayout());
		this.owner = owner;
		canvas = new ViewportCanvas(owner);
		add(canvas, BorderLayout.CENTER);
		add(horizontal, BorderLayout.SOUTH);
		add(vertical, BorderLayout.EAST);
		horizontal.addAdjustmentListener(this);
		vertical.addAdjustmentListener(this);
		addComponentListener(new ViewResizeListener(this));
		owner.addComponentListener(new ImageResizeListener(this));
	}

	public Component getComponent() {
		return this;
	}

	public void refresh() {
		relayout();
		canvas.markDirty();
	}

	public void setImage(Image image) {
		setProducer(image == null ? null : image.getSource());
	}

	/**
	 * A producer that ImageLoader cannot read is reported to the owner and leaves the view empty.
	 */
	public void setProducer(ImageProducer producer) {
		ImageSource source = null;
		try {
			if (producer != null)
				source = ImageLoader.createSource(producer);
		} catch (EncoderException e) {
			owner.reportError(e.toString());
		}
		setSource(source);
	}

	public void setSource(ImageSource source) {
		if (source == null) {
			canvas.source = null;
			canvas.markDirty();
		} else
			canvas.setSource(source);
		relayout();
	}

	/** Sets the scroll bars to the part of the image the viewport shows. */
	public void relayout() {
		ImageSource source = canvas.source;
		int width = canvas.getSize().width, height = canvas.getSize().height;
		int imageWidth = source == null ? 0 : source.getWidth(), imageHeight = source == null ? 0 : source.getHeight();
		// Arguments are value, visible, minimum and maximum. The value is clamped so the view
		// stays inside the image: an image 800 wide, a viewport 300 wide and a value of 600 give
		// 500. The maximum is at least the viewport, so visible never exceeds the range.
		horizontal.setValues(Math.min(horizontal.getValue(), Math.max(0, imageWidth - width)), Math.max(1, width), 0,
				Math.max(imageWidth, width));
		vertical.setValues(Math.min(vertical.getValue(), Math.max(0, imageHeight - height)), Math.max(1, height), 0,
				Math.max(imageHeight, height));
		// A bar is usable only while the image is larger than the viewport in that direction.
		horizontal.setEnabled(imageWidth > width);
		vertical.setEnabled(imageHeight > height);
		if (source != null)
			canvas.setScroll(horizontal.getValue(), vertical.getValue());
	}

	public void adjustmentValueChanged(AdjustmentEvent event) {
		canvas.setScroll(horizontal.getValue(), vertical.getValue());
	}
}
