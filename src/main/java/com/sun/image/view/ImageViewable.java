package com.sun.image.view;

import com.sun.image.indexed.ImageSource;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.ImageProducer;

/** How an ImageView lays out and draws its image: one implementation a layout mode. */
public interface ImageViewable {

	/** The component that shows the image. */
	public Component getComponent();

	/** Draws again, after a change of the image or the view's settings. */
	public void refresh();

	/**
	 * Each setter replaces what the view shows; the three are alternatives.
	 */
	public void setImage(Image image);

	public void setProducer(ImageProducer producer);

	public void setSource(ImageSource source);
}
