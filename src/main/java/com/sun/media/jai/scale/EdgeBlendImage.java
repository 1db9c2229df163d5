/*
 * Builds an image whose tiles are filled from four shifted copies of one source, with copies
 * spaced the image width apart horizontally and the image height apart vertically. The constructor
 * clips each copy once to the image bounds. computeTile then pastes every clip that overlaps a
 * tile into a new raster. The two mapping methods move rectangles through the same four offsets.
 */
package com.sun.media.jai.scale;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;


final class EdgeBlendImage extends javax.media.jai.OpImage {

	// Translation of the source for each of the four shifted copies.
	private int offsetX[];
	private int offsetY[];
	private EdgeSource sources[];
	// Part of the image bounds covered by each shifted copy.
	private Rectangle clipRects[];

	/**
	 * The offsets use width and height, which the superclass sets from the layout. With width 100
	 * and x 30, offsetX becomes -30, -30, 70, 70.
	 */
	public EdgeBlendImage(RenderedImage src, Map config, javax.media.jai.ImageLayout hints, int x, int y) {
		super(vectorize(src), hints == null ? new javax.media.jai.ImageLayout() : (javax.media.jai.ImageLayout) hints
				.clone(), config, false);
		offsetX = (new int[] { -x, -x, width - x, width - x });
		offsetY = (new int[] { -y, height - y, -y, height - y });
		sources = new EdgeSource[4];
		for (int i = 0; i < 4; i++)
			sources[i] = new EdgeSource(src, null, offsetX[i], offsetY[i]);

		Rectangle r = getBounds();
		clipRects = new Rectangle[4];
		for (int i = 0; i < 4; i++)
			clipRects[i] = r.intersection(sources[i].getBounds());

	}

	public Raster computeTile(int tileX, int tileY) {
		Point newPt = new Point(tileXToX(tileX), tileYToY(tileY));
		WritableRaster dst = createWritableRaster(sampleModel, newPt);
		Rectangle dstRect = (new Rectangle(newPt.x, newPt.y, sampleModel
				.getWidth(), sampleModel.getHeight()))
				.intersection(getBounds());
		// Clips are pasted in index order, so where two clips overlap, the later copy's pixels
		// win. Tile pixels outside every clip keep whatever the new raster held.
		for(int i=0;i<4;i++) {
			if(!dstRect.intersection(clipRects[i]).isEmpty()) {
				Rectangle roi = dstRect.intersection(clipRects[i]);
				Raster src = sources[i].getData(roi);
				dst.setRect(src);
			}
		}
		return dst;
	}

	/**
	 * Returns null rather than an empty rectangle when no translated copy of destRect meets the
	 * bounds.
	 */
	public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
		if (destRect == null)
			throw new IllegalArgumentException(MessageUtil.get(errorMessages[0]));
		if (sourceIndex < 0 || sourceIndex >= getNumSources())
			throw new IllegalArgumentException(MessageUtil.get(errorMessages[1]));
		Rectangle roi = null;
		for(int i = 0; i<4;i++) {
			Rectangle neg = (Rectangle)destRect.clone();
			neg.translate(offsetX[i], offsetY[i]);
			Rectangle isect = neg.intersection(getBounds());
			if(!isect.isEmpty()) {
				if(roi == null) roi = isect;
				else roi = roi.union(isect);
			}
		}
		return roi;
	}

	/**
	 * Reverses the pasting: each part of sourceRect inside a clip is moved back by the negated
	 * offset, and the parts are unioned. Returns null when nothing overlaps.
	 */
	public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
		if (sourceRect == null)
			throw new IllegalArgumentException(MessageUtil.get(errorMessages[0]));
		if (sourceIndex < 0 || sourceIndex >= getNumSources())
			throw new IllegalArgumentException(MessageUtil.get(errorMessages[1]));
		Rectangle roi = null;
		for(int i = 0; i<4;i++) {
			Rectangle rect = sourceRect.intersection(clipRects[i]);
			if(!rect.isEmpty()) {
				rect.translate(-offsetX[i], -offsetY[i]);
				if(roi==null) roi = rect;
				else roi = roi.union(rect);
			}
		}

		return roi;
	}

	/**
	 * Index 0 is used for a null rectangle and index 1 for an out-of-range source index.
	 */
	private static String errorMessages[];

	static {
		String[] messages = { "", "" };
		for(int m = 0; m < messages.length; m++) {
			char[] chars = messages[m].toCharArray();
			for(int c = 0; c < chars.length; c++) {
				chars[c] ^= (c%5 == 0) ? 78 :
						(c%5 == 1) ? 10 :
						(c%5 == 2) ? 57 :
						(c%5 == 3) ? 8 : 81;
			}
			messages[m] = (new String(chars)).intern();
		}
		errorMessages = messages;
	}

}
