package com.ixnelix.panorama2flash.tiling;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import com.ixnelix.panorama2flash.model.ViewSettings;
import com.ixnelix.panorama2flash.pixel.PanoramaJob;
import com.ixnelix.panorama2flash.pixel.ProgressReporter;

/**
 * Converts one panorama into a tile archive: a 2:1 equirectangular image is turned into a cube strip
 * first, a vertical 1:6 strip is laid horizontally, a cube strip is tiled by face (PanoramaTiler), and any
 * other image is tiled in vertical strips (PanoramaTiler2).
 */
public class DefaultConverter extends TilingTask {

	private ProgressCallback callback;

	private ProgressReporter reporter;

	private File target;

	private String name;

	private int quality = new ViewSettings().getJpegQuality();

	/**
	 * Volatile because cancel() may run on another thread than execute(), which must see the flag.
	 */
	private volatile boolean canceled;

	// Made per run, never in a field initialiser: pixel.PanoramaConverter itself holds a DefaultConverter.
	private volatile com.ixnelix.panorama2flash.pixel.PanoramaConverter converter;

	public void setReporter(ProgressCallback listener) {
		this.callback = listener;
	}

	public void setProgressReporter(ProgressReporter reporter) {
		this.reporter = reporter;
	}

	public void writeTo(File file) {
		this.target = file;
	}

	public void loadSource(String filePath) {
		setProgressReporter(new PanoramaJob(new File(filePath)).getTiles());
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean execute() throws OutOfMemoryError, IOException, Exception {
		// Reset at the start so a cancel of an earlier run does not stop this one.
		canceled = false;
		if (reporter == null || reporter.getImage() == null)
			throw new Exception("no image to convert: " + name);
		if (target == null)
			throw new IOException("no output file for " + name);
		BufferedImage image = reporter.getComposedImage();
		report(0);
		if (reporter.getFormat() == 1 || reporter.getFormat() == 2) {
			converter = new com.ixnelix.panorama2flash.pixel.PanoramaConverter();
			// The conversion's progress fills 0 to 50 percent; tiling then reports 50 and 100.
			converter.setListener(new ScaledProgressListener(this, callback, 0, 0.5F));
			if (canceled)
				return false;
			BufferedImage cube;
			if (reporter.getFormat() == 1)
				cube = converter.toEquirectangular(image, (int) Math.round(2 * image.getHeight() / Math.PI));
			else if (image.getHeight() > image.getWidth())
				cube = converter.splitStrips(image);
			else
				cube = image;
			// Cleared so that a later cancel() no longer reaches a converter that has finished.
			converter = null;
			if (cube == null || canceled)
				return false;
			report(50);
			new PanoramaTiler().convert(cube, target, quality);
		} else {
			report(50);
			new PanoramaTiler2(image, 1, 1).convert(image, target, quality);
		}
		report(100);
		// True only if the tiler left a file at the target.
		return target.isFile();
	}

	private void report(int percent) {
		if (callback != null)
			callback.report(percent, name, 0);
	}

	/** The tilers can't stop half-way; nothing pauses a conversion. */
	public void pause() {
	}

	public void cancel() {
		canceled = true;
		// Read once into a local, because execute() may set the field to null between the check
		// and the call.
		com.ixnelix.panorama2flash.pixel.PanoramaConverter current = converter;
		if (current != null)
			current.cancel();
	}
}
