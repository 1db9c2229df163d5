package com.ixnelix.panorama2flash.pixel;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;

import com.ixnelix.panorama2flash.util.ErrorLogger;

/**
 * One input panorama: its image and layout (as PanoramaImageLoader.classifyLayout gives it), thumbnail,
 * source file, and the two overlay images that are painted onto it before it is tiled.
 */
public class ProgressReporter {

	private BufferedImage image;

	private int format;

	private BufferedImage thumbnail;

	private File sourceFile;

	private BufferedImage panoramaImage;

	private int panoramaMaxSize;

	private BufferedImage previewImage;

	private int previewMaxSize;

	/**
	 * One observer for each reporter, used by every drawImage here.
	 */
	private final ImageObserver observer = new StatusPanel(this);

	public void setImage(BufferedImage image, int format) {
		this.image = image;
		this.format = format;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getFormat() {
		return format;
	}

	public void setThumbnail(BufferedImage thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setSourceFile(File sourceFile) {
		this.sourceFile = sourceFile;
	}

	/** The first overlay image, painted on the floor of the panorama. */
	public void setPanoramaImage(BufferedImage panoramaImage) {
		this.panoramaImage = panoramaImage;
	}

	/** The first overlay's size in percent of the panorama's height. */
	public void setPanoramaMaxSize(int percent) {
		this.panoramaMaxSize = percent;
	}

	/** The second overlay image, painted at the bottom left. */
	public void setPreviewImage(BufferedImage previewImage) {
		this.previewImage = previewImage;
	}

	/** The second overlay's opacity in percent. */
	public void setPreviewMaxSize(int percent) {
		this.previewMaxSize = percent;
	}

	static ImageObserver getObserver(ProgressReporter reporter) {
		return reporter.observer;
	}

	/** Paints the first overlay, scaled to its size, centred on the floor: the last face of a cube strip, else the bottom middle. */
	public void paint(Graphics2D g) {
		if (panoramaImage == null || image == null)
			return;
		// The panorama's height is the unit; a cube strip's face is height by height.
		int side = image.getHeight();
		// For example, a height of 1000 at 30 percent gives a 300-pixel overlay.
		int height = side * panoramaMaxSize / 100;
		// Keeps the overlay's aspect ratio, and max(1, …) avoids dividing by zero. For example, a
		// 400×200 image at height 300 becomes 600 wide.
		int width = panoramaImage.getWidth() * height / Math.max(1, panoramaImage.getHeight());
		// A 0 percent size, or a very thin image, rounds to 0 and nothing is drawn.
		if (width <= 0 || height <= 0)
			return;
		// Format 2 centres on the last square face. For example, width 6000 and side 1000 give x
		// 5500, y 500.
		int centreX = format == 2 ? image.getWidth() - side / 2 : image.getWidth() / 2;
		// Otherwise the overlay's bottom edge lies on the image's bottom edge.
		int centreY = format == 2 ? side / 2 : side - height / 2;
		ImageTile tile = new ImageTile(panoramaImage, centreX - width / 2, centreY - height / 2, width, height,
				ImageTile.MODE_FIRST);
		Point at = tile.getLocation();
		g.drawImage(tile.getImage(), at.x, at.y, observer);
	}

	/** Paints the second overlay at its own size in the bottom left corner, with its opacity. */
	public void paintOverlay(Graphics2D g, int height) {
		if (previewImage == null)
			return;
		// AlphaComposite rejects alpha outside 0–1, so the percent is clamped first, e.g. 150
		// gives 1.0 and -5 gives 0.
		float alpha = Math.max(0, Math.min(100, previewMaxSize)) / 100F;
		// Saved and restored so later drawing on g isn't faded.
		Composite composite = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		// height is the target's; the overlay's bottom edge sits on it.
		g.drawImage(previewImage, 0, height - previewImage.getHeight(), observer);
		g.setComposite(composite);
	}

	/** The image with both overlays painted on it; the image itself when there is none. */
	public BufferedImage getComposedImage() {
		// Returns the same image object, not a copy, when there is nothing to paint.
		if (image == null || (panoramaImage == null && previewImage == null))
			return image;
		// Converts the produced image into a BufferedImage.
		return ErrorLogger.toBufferedImage(Toolkit.getDefaultToolkit().createImage(new TileProducer(this, this)));
	}
}
