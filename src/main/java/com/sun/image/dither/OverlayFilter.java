/*
 * Replaces a centred block of the incoming pixels, at most 46 by 30, with values from the 46-wide
 * PixelTable.pixels array. setDimensions must run before setPixels, because it fixes the block's
 * offset and clipped size from the image dimensions.
 */
package com.sun.image.dither;

/**
 * Copies the 46 x 30 pixel overlay from <code>PixelTable</code>
 * into the centre of the filtered image.
 */
public
class   OverlayFilter
extends java.awt.image.ImageFilter
{
        protected       int     offsetX;

        protected       int     offsetY;

        protected       int     regionWidth;

        protected       int     regionHeight;


        public                  void    setDimensions(int w, int h)
        {
                // For a 100 x 50 image the block starts at (27, 10); an image narrower than 46
                // gets offset 0 and a width clipped to the image width.
                offsetX = Math.max(0, (w - 46) / 2);
                offsetY = Math.max(0, (h - 30) / 2);

                regionWidth     = Math.min(46, w);
                regionHeight    = Math.min(30, h);

                super.setDimensions(w, h);
        }


        public                  void    setPixels(
                                                int x, int y, int w, int h,
                                                java.awt.image.ColorModel model,
                                                int[] pixels,
                                                int off, int scansize                                           )
        {
			// A rectangle lying wholly beside, above or below the block is forwarded unchanged.
			if ( x + w < offsetX                ||
				 x >= offsetX + regionWidth     ||
				 y + h < offsetY                ||
				 y >= offsetY + regionHeight          )
			{
					super.setPixels(x, y, w, h, model, pixels, off, scansize);
					return;
			}


			// This is the overlap of the delivered rectangle and the block; each pixel in it is
			// found by its offset from (x, y) in the caller's array and by its offset from the
			// block origin in the table.
			int     left = Math.max(x, offsetX),
					right = Math.min(x + w, offsetX + regionWidth),
					top = Math.max(y, offsetY),
					bottom = Math.min(y + h, offsetY + regionHeight),
					i, j;


				for (j = top; j < bottom; j++)

					for (i = left; i < right; i++)

						pixels[off + (j - y) * scansize + (i - x)] =

								PixelTable.pixels[
										46 *
												(j - offsetY) +
														(i - offsetX) ];


			// The caller's array is changed in place before the rectangle is passed on.
			super.setPixels(x, y, w, h, model, pixels, off, scansize);
        }
}
