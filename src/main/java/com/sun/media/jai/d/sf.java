/*
 * Builds a smaller image in which each pixel is the mean of a block of source pixels. The layout
 * scales the source origin and size by scaleX and scaleY. sourceX and sourceY map a destination
 * pixel back to the corner of its block, and blockX and blockY give the block size. mapDestRect
 * uses the same mapping to request every source pixel that computeRect will average. Blocks are
 * clipped to the source tile, so edge pixels average fewer samples.
 */
package com.sun.media.jai.d;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;

/**
 * The source scaled down by averaging: destination pixel (x, y) is the mean of the source block of
 * ceil(1 / scale) pixels a side that starts where x / scaleX and y / scaleY fall, cut at the edges.
 */
final class sf extends OpImage {

    private final double scaleX, scaleY;
    private final int blockX, blockY;

    sf(RenderedImage source, ImageLayout layout, Map config, double scaleX, double scaleY) {
        // The origin is floored and the size truncated, but at least 1: a width of 101 at scale
        // 0.5 gives 50.
        super(vectorize(source), subsampled(source, layout, scaleX, scaleY), config, true);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Scale 0.3 gives ceil(3.33) = 4 pixels a side; scales of 1 or more give 1.
        blockX = Math.max(1, (int) Math.ceil(1 / scaleX));
        blockY = Math.max(1, (int) Math.ceil(1 / scaleY));
    }

    private static ImageLayout subsampled(RenderedImage source, ImageLayout layout, double scaleX, double scaleY) {
        ImageLayout sub = layout == null ? new ImageLayout() : (ImageLayout) layout.clone();
        return sub.setMinX((int) Math.floor(source.getMinX() * scaleX))
                .setMinY((int) Math.floor(source.getMinY() * scaleY))
                .setWidth(Math.max(1, (int) (source.getWidth() * scaleX)))
                .setHeight(Math.max(1, (int) (source.getHeight() * scaleY)));
    }

    private int sourceX(int x) {
        // Offset from the destination origin, divided by the scale: scale 0.5 maps x 3 to source
        // minX + 6.
        return getSourceImage(0).getMinX() + (int) Math.floor((x - minX) / scaleX);
    }

    private int sourceY(int y) {
        return getSourceImage(0).getMinY() + (int) Math.floor((y - minY) / scaleY);
    }

    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        int x0 = sourceX(destRect.x), y0 = sourceY(destRect.y);
        // The far edge is where the last destination pixel's block ends, so every block lies
        // inside the rectangle; the intersection clips it to the source.
        int x1 = sourceX(destRect.x + destRect.width - 1) + blockX, y1 = sourceY(destRect.y + destRect.height - 1) + blockY;
        return new Rectangle(x0, y0, x1 - x0, y1 - y0).intersection(getSourceImage(0).getBounds());
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        Raster src = sources[0];
        Rectangle bounds = src.getBounds();
        int bands = dest.getNumBands();
        // Byte, short, ushort and int data round the mean to the nearest value, while float and
        // double keep it exact.
        boolean integral = dest.getSampleModel().getDataType() <= java.awt.image.DataBuffer.TYPE_INT;
        double[] sum = new double[bands], pixel = new double[bands];
        for (int y = destRect.y; y < destRect.y + destRect.height; y++)
            for (int x = destRect.x; x < destRect.x + destRect.width; x++) {
                java.util.Arrays.fill(sum, 0);
                Rectangle block = new Rectangle(sourceX(x), sourceY(y), blockX, blockY).intersection(bounds);
                for (int sy = block.y; sy < block.y + block.height; sy++)
                    for (int sx = block.x; sx < block.x + block.width; sx++) {
                        src.getPixel(sx, sy, pixel);
                        for (int b = 0; b < bands; b++)
                            sum[b] += pixel[b];
                    }
                // count is the clipped block's size; max(1) keeps an empty block from dividing by
                // zero, and such a block writes zeros.
                int count = Math.max(1, block.width * block.height);
                for (int b = 0; b < bands; b++)
                    sum[b] = integral ? Math.floor(sum[b] / count + 0.5) : sum[b] / count;
                dest.setPixel(x, y, sum);
            }
    }
}
