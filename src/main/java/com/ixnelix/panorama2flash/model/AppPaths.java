package com.ixnelix.panorama2flash.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The settings the window hands to the conversion: input files, folders, overlay images and their zoom and opacity. */
public class AppPaths {

	/** The obfuscator's always-off switch read by ViewSettings; its branches are left as they are. */
	public static int MODE;

	/** Index of the output folder for {@link #getDirectory(int)}. */
	public static final int OUTPUT_DIRECTORY = 2;

	/**
	 * All state is static: one set of settings for the whole process.
	 */
	private static final FileGroups fileGroups = new FileGroups();

	/**
	 * An index never set gives null.
	 */
	private static final Map<Integer, File> directories = new HashMap<Integer, File>();

	private static File firstImageFile;

	private static File secondImageFile;

	/**
	 * Zoom and opacity both start at 30 percent.
	 */
	private static int zoom = 30;

	private static int opacity = 30;

	public static FileGroups getFileGroups() {
		return fileGroups;
	}

	public static void setPath(File directory, int index) {
		directories.put(index, directory);
	}

	public static File getDirectory(int index) {
		return directories.get(index);
	}

	public static void setFirstImageFile(File file) {
		firstImageFile = file;
	}

	/** The first overlay image. */
	public static File getPanoramaFile() {
		return firstImageFile;
	}

	public static void setSecondImageFile(File file) {
		secondImageFile = file;
	}

	/** The second overlay image. */
	public static File getPreviewFile() {
		return secondImageFile;
	}

	public static void setZoom(int percent) {
		// Not range-checked here.
		zoom = percent;
	}

	/** The first overlay image's size, in percent of the panorama's height. */
	public static int getPanoramaMaxSize() {
		return zoom;
	}

	public static void setOpacity(int percent) {
		// Not range-checked here; ProgressReporter clamps its opacity to 0–100 when it paints.
		opacity = percent;
	}

	/** The second overlay image's opacity, in percent. */
	public static int getPreviewMaxSize() {
		return opacity;
	}
}
