/*
 * Holds pixels as one packed int each in a row-major array, with x as the width and y as the
 * height, so pixel (column, row) is at row * x + column. A buffer can wrap a given array, allocate
 * a zeroed one, or share a BufferedImage's int data, and toBufferedImage copies the pixels into a
 * new RGB image.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class IntImageBuffer
{
  private int y;
  private int x;
  private int[] data;
  
  public IntImageBuffer() {}
  
  /**
   * The array is kept as given; nothing checks its length against width * height.
   */
  public IntImageBuffer(int width, int height, int[] data)
  {
    this.x = width;
    this.y = height;
    this.data = data;
  }
  
  public IntImageBuffer(int width, int height)
  {
    this.x = width;
    this.y = height;
    
    allocate();
  }
  
  protected void allocate()
  {
    this.data = new int[this.x * this.y];
  }
  
  public IntImageBuffer(BufferedImage image)
  {
    this.x = image.getWidth();
    this.y = image.getHeight();
    
    loadFrom(image);
  }
  
  protected void loadFrom(BufferedImage image)
  {
    // getData returns the raster's own array, so setArgb writes through to the image; an image not
    // backed by DataBufferInt fails the cast with ClassCastException.
    this.data = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
  }
  
  public int getRed(int column, int row)
  {
    // Bits 16 to 23 of the packed pixel, so 0x00FF8040 gives 255.
    return (this.data[(row * this.x + column)] & 0xFF0000) >> 16;
  }
  
  public int getGreen(int column, int row)
  {
    return (this.data[(row * this.x + column)] & 0xFF00) >> 8;
  }
  
  public int getBlue(int column, int row)
  {
    return this.data[(row * this.x + column)] & 0xFF;
  }
  
  public int getArgb(int column, int row)
  {
    return this.data[(row * this.x + column)];
  }
  
  public void setArgb(int column, int row, int argb)
  {
    this.data[(row * this.x + column)] = argb;
  }
  
  public int[] getPixels()
  {
    return this.data;
  }
  
  public int getWidth()
  {
    return this.x;
  }
  
  public int getHeight()
  {
    return this.y;
  }
  
  public BufferedImage toBufferedImage()
  {
    boolean enabled = ImageProcessor.enabled;
    
    // Type 1 is TYPE_INT_RGB, so any alpha in the copied ints is dropped; the copy assumes
    // data.length does not exceed x * y.
    BufferedImage image = new BufferedImage(this.x, this.y, 1);
    int[] pixels = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
    
    int i = 0;
    while (i < this.data.length)
    {
      pixels[i] = this.data[i];i++;
      if (enabled) {
        break;
      }
    }
    return image;
  }
}
