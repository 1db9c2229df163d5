/*
 * Holds pixels as three planar arrays of 16-bit samples: bank 0 for red, 1 for green and 2 for
 * blue. Each is indexed row * x + column, with x as the width. A buffer can wrap given banks,
 * allocate zeroed ones, share the banks of a DataBufferUShort image, or split that image's
 * interleaved samples into planes with loadInterleaved.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;

public class ShortImageBuffer
{
  private int y;
  private int x;
  private short[][] banks;
  
  public ShortImageBuffer() {}
  
  public ShortImageBuffer(int width, int height, short[][] banks)
  {
    this.x = width;
    this.y = height;
    this.banks = banks;
  }
  
  public ShortImageBuffer(int width, int height)
  {
    this.x = width;
    this.y = height;
    
    allocate();
  }
  
  protected void allocate()
  {
    this.banks = new short[3][this.x * this.y];
  }
  
  public ShortImageBuffer(BufferedImage image)
  {
    this.x = image.getWidth();
    this.y = image.getHeight();
    
    loadFrom(image);
  }
  
  protected void loadFrom(BufferedImage image)
  {
    // Shares the image's bank arrays rather than copying them; the getters assume at least three
    // banks of x * y samples each.
    this.banks = ((DataBufferUShort)image.getRaster().getDataBuffer()).getBankData();
  }
  
  // Splits the interleaved samples of the first bank into three separate banks
  protected void loadInterleaved(BufferedImage image)
  {
    boolean enabled = ImageProcessor.enabled;
    short[][] source = ((DataBufferUShort)image.getRaster().getDataBuffer()).getBankData();
    
    this.banks = new short[3][this.x * this.y];
    
    int pixel = 0;
    int offset = 0;
    // Walks bank 0 three samples at a time, so it must hold at least x * y * 3 values; pixel 2
    // takes offsets 6, 7 and 8.
    while (offset < this.x * 3 * this.y)
    {
      this.banks[0][pixel] = source[0][(offset++)];
      this.banks[1][pixel] = source[0][(offset++)];
      this.banks[2][pixel] = source[0][offset];
      pixel++;
      offset++;
      if (enabled) {
        break;
      }
    }
  }
  
  public short getRed(int column, int row)
  {
    return this.banks[0][(row * this.x + column)];
  }
  
  public short getGreen(int column, int row)
  {
    return this.banks[1][(row * this.x + column)];
  }
  
  public short getBlue(int column, int row)
  {
    return this.banks[2][(row * this.x + column)];
  }
  
  public short[] getPixel(int column, int row)
  {
    // Returns a new three-element array on each call; setPixel reads the first three entries of
    // the array it is given.
    short[] pixel = new short[3];
    int index = row * this.x + column;
    pixel[0] = this.banks[0][index];
    pixel[1] = this.banks[1][index];
    pixel[2] = this.banks[2][index];
    
    return pixel;
  }
  
  public void setPixel(int column, int row, short[] pixel)
  {
    int index = row * this.x + column;
    this.banks[0][index] = pixel[0];
    this.banks[1][index] = pixel[1];
    this.banks[2][index] = pixel[2];
  }
  
  public int getWidth()
  {
    return this.x;
  }
  
  public int getHeight()
  {
    return this.y;
  }
  
  public short[][] getBanks()
  {
    return this.banks;
  }
  
  public static boolean isShortBuffer(BufferedImage image)
  {
    // Data type 1 is DataBuffer.TYPE_USHORT; with enabled false it is the only type that returns
    // true.
    int dataType = image.getRaster().getDataBuffer().getDataType();
    if (!ImageProcessor.enabled)
    {
      if (dataType == 1) {
        return true;
      }
      dataType = 0;
    }
    return (dataType & 0x1) != 0;
  }
}
