/*
 * Turns a rectangular image into a polar strip by sampling it along rings around its centre. The
 * two static methods differ only in where each sample lands in the output. Both grab the source as
 * packed ARGB ints with PixelGrabber and step over rows, which set the ring distance, and columns,
 * which set the angle. Each sample copies the nearest source pixel, or writes 0 when it falls off
 * the image, and the result is wrapped in a new BufferedImage.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

public abstract class ImageProcessor
{
  public static final int MAX_DIMENSION = 4000;
  /**
   * Read at the start of methods across the package, and each copies it to a local, so a change
   * during a call does not affect that call. The behaviour traced in these comments is the one
   * taken with it false.
   */
  public static boolean enabled;
  
  public abstract BufferedImage getImage();
  
  public abstract void setImage(BufferedImage image);
  
  public abstract void run();
  
  // Unwraps the image around its centre into a strip: each row is a ring, each column an angle
  public static BufferedImage polarUnwrap(Image image, double degrees, int outputWidth)
  {
    boolean enabled = ImageProcessor.enabled;
    
    // Only a zero span returns null here; the variable is then reused to hold the width.
    int value = degrees > 0.0D ? 1 : degrees == 0.0D ? 0 : -1;
    if (!enabled)
    {
      if (value == 0) {
        return null;
      }
      value = image.getWidth(null);
    }
    int width = value;
    int height = image.getHeight(null);
    int grabWidth = width;
    // getWidth and getHeight return -1 while the image's size is not yet known, so each is
    // compared with -1 and null is returned instead of allocating from an unknown size.
    int grabHeight = -1;
    if (!enabled)
    {
      if (grabWidth == grabHeight) {
        return null;
      }
      grabWidth = height;
      grabHeight = -1;
    }
    if (!enabled)
    {
      if (grabWidth == grabHeight) {
        return null;
      }
      grabWidth = width;
      grabHeight = height;
    }
    // One int per source pixel, filled row-major with a scan width equal to the image width, so
    // pixel (x, y) sits at y * width + x.
    int[] sourcePixels = new int[grabWidth * grabHeight];
    
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, sourcePixels, 0, width);
    try
    {
      // Blocks until the pixels are delivered; an interrupt is ignored and the array is used as it
      // stands.
      grabber.grabPixels();
    }
    catch (InterruptedException e) {}
    // Half the diagonal, the distance from the centre to a corner, so the last row reaches the
    // corners; 400 by 300 gives 250.
    double radius = Math.sqrt(width * width + height * height) / 2.0D;
    
    // The span sets only the row count: outputWidth 720 and degrees 90 give (int)(180 + 0.5) = 180
    // rows, and those rows still run from the centre out to radius.
    int outputHeight = (int)(outputWidth * degrees / 360.0D + 0.5D);
    int[] outputPixels = new int[outputWidth * outputHeight];
    // One full turn spread over the columns, so column c samples angle c * 2π / outputWidth.
    double angleStep = 6.283185307179586D / outputWidth;
    int row = 0;
    rows:
    while (true)
    {
      // current is reset to row on each pass of the outer loop, so its reuse below as a temporary
      // for sourceX does not end the row loop early.
      int current = row;
      ring:
      while (current < outputHeight)
      {
        double theta = 0.0D;
        int column = 0;
        while (column < outputWidth)
        {
          // Nearest source pixel on the ring at distance (row + 0.5) * radius / outputHeight. For
          // 400 by 300 with 180 rows, row 0 lies about 0.69 pixels from the centre and row 179
          // about 249.3, and theta 0 samples x = 200 + distance.
          int sourceX = (int)(width / 2.0D + (row + 0.5D) * Math.cos(theta) * radius / outputHeight + 0.5D);
          int sourceY = (int)(height / 2.0D + (row + 0.5D) * Math.sin(theta) * radius / outputHeight + 0.5D);
          written:
          {
            if (!enabled)
            {
              current = sourceX;
              if (enabled) {
                continue ring;
              }
              outside:
              {
                // A sample is copied only when 0 <= sourceX < width - 1 and 0 <= sourceY < height
                // - 1, so the last source column and row also count as outside.
                if (current >= 0)
                {
                  int coordinate = sourceX;
                  if (!enabled)
                  {
                    if (coordinate >= width - 1) {
                      break outside;
                    }
                    coordinate = sourceY;
                  }
                  if (!enabled)
                  {
                    if (coordinate < 0) {
                      break outside;
                    }
                    coordinate = sourceY;
                  }
                  if (coordinate < height - 1)
                  {
                    // The column is mirrored: angle 0 lands in the last output column and the
                    // angles increase leftwards.
                    outputPixels[(row * outputWidth + (outputWidth - column - 1))] = sourcePixels[(sourceY * width + sourceX)];
                    break written;
                  }
                }
              }
              // Samples beyond the image become 0, a fully transparent pixel in the ARGB output.
              outputPixels[(row * outputWidth + (outputWidth - column - 1))] = 0;
            }
            if (enabled) {
              outputPixels[(row * outputWidth + (outputWidth - column - 1))] = sourcePixels[(sourceY * width + sourceX)];
            }
          }
          column++;
          theta += angleStep;
          if (enabled) {
            break;
          }
        }
        row++;
        if (!enabled) {
          continue rows;
        }
        break;
      }
      // Type 6 is TYPE_4BYTE_ABGR, so the 0 written for outside samples keeps its zero alpha after
      // setRGB converts the packed ints.
      BufferedImage result = new BufferedImage(outputWidth, outputHeight, 6);
      result.setRGB(0, 0, outputWidth, outputHeight, outputPixels, 0, outputWidth);
      
      return result;
    }
  }
  
  // Same as polarUnwrap, but the rows are stored bottom-up and the columns are not mirrored
  public static BufferedImage polarUnwrapFlipped(Image image, double degrees, int outputWidth)
  {
    boolean enabled = ImageProcessor.enabled;
    
    int value = degrees > 0.0D ? 1 : degrees == 0.0D ? 0 : -1;
    if (!enabled)
    {
      if (value == 0) {
        return null;
      }
      value = image.getWidth(null);
    }
    int width = value;
    int height = image.getHeight(null);
    int grabWidth = width;
    int grabHeight = -1;
    if (!enabled)
    {
      if (grabWidth == grabHeight) {
        return null;
      }
      grabWidth = height;
      grabHeight = -1;
    }
    if (!enabled)
    {
      if (grabWidth == grabHeight) {
        return null;
      }
      grabWidth = width;
      grabHeight = height;
    }
    int[] sourcePixels = new int[grabWidth * grabHeight];
    
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, sourcePixels, 0, width);
    try
    {
      grabber.grabPixels();
    }
    catch (InterruptedException e) {}
    double radius = Math.sqrt(width * width + height * height) / 2.0D;
    
    int outputHeight = (int)(outputWidth * degrees / 360.0D + 0.5D);
    int[] outputPixels = new int[outputWidth * outputHeight];
    double angleStep = 6.283185307179586D / outputWidth;
    int row = 0;
    rows:
    while (true)
    {
      int current = row;
      ring:
      while (current < outputHeight)
      {
        double theta = 0.0D;
        int column = 0;
        while (column < outputWidth)
        {
          int sourceX = (int)(width / 2.0D + (row + 0.5D) * Math.cos(theta) * radius / outputHeight + 0.5D);
          int sourceY = (int)(height / 2.0D + (row + 0.5D) * Math.sin(theta) * radius / outputHeight + 0.5D);
          written:
          {
            if (!enabled)
            {
              current = sourceX;
              if (enabled) {
                continue ring;
              }
              outside:
              {
                if (current >= 0)
                {
                  int coordinate = sourceX;
                  if (!enabled)
                  {
                    if (coordinate >= width - 1) {
                      break outside;
                    }
                    coordinate = sourceY;
                  }
                  if (!enabled)
                  {
                    if (coordinate < 0) {
                      break outside;
                    }
                    coordinate = sourceY;
                  }
                  if (coordinate < height - 1)
                  {
                    // Ring row is written at outputHeight - row - 1, so the centre ends up in the
                    // bottom row and the outermost ring in the top one. Angle 0 lands in column 0
                    // and the angles increase rightwards.
                    outputPixels[((outputHeight - row - 1) * outputWidth + column)] = sourcePixels[(sourceY * width + sourceX)];
                    break written;
                  }
                }
              }
              outputPixels[((outputHeight - row - 1) * outputWidth + column)] = 0;
            }
            if (enabled) {
              outputPixels[((outputHeight - row - 1) * outputWidth + column)] = sourcePixels[(sourceY * width + sourceX)];
            }
          }
          column++;
          theta += angleStep;
          if (enabled) {
            break;
          }
        }
        row++;
        if (!enabled) {
          continue rows;
        }
        break;
      }
      BufferedImage result = new BufferedImage(outputWidth, outputHeight, 6);
      result.setRGB(0, 0, outputWidth, outputHeight, outputPixels, 0, outputWidth);
      
      return result;
    }
  }
}
