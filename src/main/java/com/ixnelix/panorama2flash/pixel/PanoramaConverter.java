/*
 * Resamples an equirectangular panorama into a single horizontal strip of six square cube faces,
 * and can also rearrange six vertically stacked squares into one row. toEquirectangular visits
 * every output pixel, gets its longitude and latitude from pixelToSphere, scales them by source
 * height over pi into a source position and samples there through ImageResampler, on a 16-bit
 * ShortImageBuffer path or an int RGB path. pixelToSphere reads newSize, which toEquirectangular
 * sets first. cancel raises a flag the row loop checks, and progress goes to the optional
 * listener.
 */
package com.ixnelix.panorama2flash.pixel;

import com.ixnelix.panorama2flash.tiling.DefaultConverter;
import com.ixnelix.panorama2flash.tiling.ProgressReport;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class PanoramaConverter
{
    /**
     * Set by cancel and checked by toEquirectangular after each finished output row.
     */
    boolean cancelled = false;
    boolean isShortBuf = false;
	int srcWidth;
	int srcHeigth;
	int newSize;   // cube width will be size*6, height will be size.
	int cubeHeigth; // output width, newSize * 6.
	/**
	 * Source pixels per radian: source height over pi, so latitude 0 to pi spans the full source
	 * height.
	 */
	double sphereRadius;
	DefaultConverter tmp = new DefaultConverter();
	ProgressReport listener;

	public void setListener(ProgressReport listener)
	{
		this.listener = listener;
	}

	public BufferedImage splitStrips(BufferedImage src)
	{
		int w = src.getWidth();
		int h = src.getHeight();
		// Takes six w by w squares stacked top to bottom at rows 0, w, 2w and so on and draws them
		// side by side; the new image is h wide and w tall, so a 512x3072 source gives 3072x512.
		BufferedImage dst = new BufferedImage(h, w, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D)dst.getGraphics();
		BufferedImage[] strip = new BufferedImage[6];
		try {
			for (int i=0; i<strip.length; i++) {
				strip[i] = src.getSubimage(0, i*w ,w, w);
				g.drawImage(strip[i], i * w, 0, w, w, null);
			}
		} finally {
			g.dispose();
			g = null;
		}
		return dst;
	}

	public BufferedImage toEquirectangular(BufferedImage src,int size)
	{
		// The 16-bit path is chosen from the source itself and keeps samples in ShortImageBuffer
		// form from start to end.
		isShortBuf = ShortImageBuffer.isShortBuffer(src);
		BufferedImage dst1 = null;
		ShortImageBuffer dst2 = new ShortImageBuffer();
		ShortImageBuffer src2 = new ShortImageBuffer();
		
		this.srcWidth = src.getWidth();
		this.srcHeigth = src.getHeight();
		
		// For a 1000-pixel-high source this is about 318.3, so longitude 2*pi spans about 2000
		// columns, the full width when the source is twice as wide as high.
		this.sphereRadius = srcHeigth / Math.PI;
		this.newSize = size;
		this.cubeHeigth = newSize * 6;
		if (this.isShortBuf) {
			src2 = new ShortImageBuffer(src);
			dst2 = new ShortImageBuffer(cubeHeigth, newSize);
		} else {
			dst1 = new BufferedImage(cubeHeigth, newSize, BufferedImage.TYPE_INT_RGB);
		}
		
		for (int y=0; y<newSize; y++) {
			int val;
			// Progress is reported only for rows below 100, with the row index passed as the
			// percent value.
			if (y < 100) {
				val = y;
				reportProgress(val,  "", 0);
			}
			for (int x=0; x<cubeHeigth; x++) {

				// Passing 2x+1 and 2y+1 samples the centre of each output pixel on the
				// double-resolution grid pixelToSphere expects.
				DoublePoint pTmp = pixelToSphere(x*2+1, y*2+1);
				double thetaNext = 2.0 * Math.PI - pTmp.getLongitude();
				
				// Longitude is mirrored as 2*pi minus it, and the minus one shifts by a column;
				// with a 2000x1000 source longitude 0 lands at column 1999.
				double xNext = thetaNext * sphereRadius -1.0;
				double yNext = pTmp.getLatitude() * sphereRadius;
				if (this.isShortBuf) {
					dst2.setPixel(x, y, ImageResampler.sampleShortGrid(src2,xNext,yNext));
				} else {
					dst1.setRGB(x, y, ImageResampler.sampleCubicRows(src, xNext, yNext));
				}
			}

			// Checked once per row, so a cancel takes effect after the current row; the partial
			// result is dropped and null returned.
			if ( this.cancelled ) {
				src2 = null;
				dst2 = null;
				System.gc();

				return null;
			}
		}
		if (this.isShortBuf)
		{
			return PanoramaConverter.toBufferedImage(dst2.getBanks(), this.cubeHeigth, this.newSize);
		}
		else
		{
			return dst1;
		}
	}


	/**
	 * pixelToSphere converts a point on the strip of six cube faces, given at
	 * twice the resolution (each face is newSize * 2 wide), to longitude and
	 * latitude on the sphere.
	 */
	public DoublePoint pixelToSphere(int x, int y)
	{
		DoublePoint sP = new DoublePoint();

		// faceNum is on what face of a cube the point is located

		int faceN = x / (newSize * 2);

		// u and v are coordinates on this face; subtracting half centres them.
		int faceMore= newSize * 2;
		// With newSize 256 each face is 512 units wide on this grid, so x 601 falls on face 1 with
		// u 89.
		int u = (int)(x % faceMore);
		int v = (int)(y % faceMore);

		double half = newSize;
		switch (faceN) {
		case 0: // side faces
			sP = sphereOnFace(half, u - half, v - half);
			// Adding pi/2 makes latitude run from 0 at one pole to pi at the other, which times
			// sphereRadius gives a source row.
			sP.setLatitude(sP.getLatitude() + Math.PI / 2);
			break;
		case 1:
		case 2:
		case 3:
			// At a face centre both offsets are 0; on face 1 that gives longitude pi/2 and
			// latitude pi/2, which after the final wrap become 3*pi/2 and pi/2, the equator.
			sP = sphereOnFace(half, u - half, v - half);
			sP.setLongitude(sP.getLongitude() + faceN * Math.PI / 2);
			sP.setLatitude(sP.getLatitude() + Math.PI / 2);
			break;
		case 4: // cap faces
			// Cap latitude is pi/2 at the face centre; face 4 turns this into 0, one pole, and
			// face 5 into pi, the other, with v negated to flip that face.
			sP = sphereOnSide(half, u - half, v - half);
			sP.setLatitude(-sP.getLatitude() + Math.PI / 2);
			break;
		case 5:
			sP = sphereOnSide(half, u - half, - (v - half));
			sP.setLatitude(sP.getLatitude() + Math.PI/2);
			break;
		default:
		}

		// bring longitude and latitude back into range
		sP.setLongitude(wrapAngle( - sP.getLongitude(), 2 * Math.PI));
		// Longitude is negated and then moved by whole turns into range, so -pi/2 becomes 3*pi/2;
		// latitude is wrapped by pi.
		sP.setLatitude(wrapAngle(sP.getLatitude(), Math.PI));
		return sP;
	}

	// sphereOnFace converts x, y on a flat side to coordinates of half sphere
	private DoublePoint sphereOnFace(double sphereRadius, double x, double y)
	{
		// Longitude is the angle across the face seen from the cube centre at distance
		// sphereRadius; cos(longitude)*y/R equals y over the distance to that face column,
		// sqrt(R*R + x*x).
		double longitude = Math.atan2(x, sphereRadius);
		double latitude = Math.atan(Math.cos(longitude) * y / sphereRadius);
		DoublePoint sP = new DoublePoint(longitude, latitude);
		return sP;
	}

	// sphereOnSide converts x, y on a cap face to coordinates of half sphere
	private DoublePoint sphereOnSide(double sphereRadius, double x, double y)
	{
		// Longitude is the angle around the cap centre; latitude falls from pi/2 at the centre to
		// pi/4 at the middle of an edge, where the distance equals sphereRadius.
		double longitude = Math.atan2(x, y);
		double latitude =  Math.PI / 2 - Math.atan(Math.sqrt(x * x + y * y) / sphereRadius);
		DoublePoint sP = new DoublePoint(longitude, latitude);
		
		return sP;
	}

	private double wrapAngle(double a, double fullCircleDegrees)
	{
		if (fullCircleDegrees == 0)
			return a;
		
		int counter;
		double newa;
		
		// For non-negative a the whole turns are removed by truncated division, e.g. 7 with a
		// circle of 2*pi gives about 0.717.
		if (a >= 0) {
			counter = (int) (a / fullCircleDegrees);
			newa = a - counter * fullCircleDegrees;

			return newa;
		} else {
			// Truncation rounds toward zero, so one extra turn is added for negative a; -1 with
			// 2*pi gives about 5.283.
			counter = (int) (a / fullCircleDegrees) - 1;
			newa = a - counter * fullCircleDegrees;

			return newa;
		}
		
	}
	

	
	// Converts [][] array to BufferedImage
	public static BufferedImage toBufferedImage(short[][] src,int width,int height)
	{
		if (src == null) return null;
		// The number of banks is used as the band count of a banded 16-bit raster read through an
		// opaque sRGB color model.
		int bands = src.length;
		int len = src[0].length * bands;
		DataBufferUShort buf = new DataBufferUShort(src, len);

		SampleModel sampleModel = new BandedSampleModel(DataBuffer.TYPE_USHORT,
				width, height, bands);
		WritableRaster raster = Raster.createWritableRaster(sampleModel, buf,
				new Point(0, 0));
		ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		
		ColorModel cm = new ComponentColorModel(cs, false, false, Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		
		Hashtable<String, Object> p = null;
		BufferedImage dst = new BufferedImage(cm, raster, false, p);

		return dst;
	}
	
	public void cancel(){
		cancelled = true;
	}
	
	public void reportProgress(int percent, String statusMsg, int fileSize)
	{
		// Does nothing when no listener has been set.
		if( listener!=null )
			listener.report(percent, statusMsg, fileSize);
	}
	
}
