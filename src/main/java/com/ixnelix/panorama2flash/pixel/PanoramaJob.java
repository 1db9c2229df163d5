/*
 * Loads one panorama file, classifies its layout and hands the image, a thumbnail and the source
 * file to a ProgressReporter. The File constructor runs build at once. The no-argument constructor
 * leaves source and tiles unset until setSource and an explicit build call. Load failures are
 * reported through the static lastError, which all jobs share and which reflects only the latest
 * build.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.image.BufferedImage;
import java.io.File;

public class PanoramaJob
{
  private File source;
  /**
   * Created afresh by each build that has a non-null source; null until then.
   */
  private ProgressReporter tiles;
  /**
   * Set to errorText when loading throws and cleared on success. Being static, it is overwritten
   * by whichever job built last.
   */
  private static String lastError;
  private int type;
  private static String errorText;
  
  static
  {
    // the message is stored XOR-encoded with a five-byte key
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 69;
        break;
      case 1:
        key = 119;
        break;
      case 2:
        key = 17;
        break;
      case 3:
        key = 65;
        break;
      default:
        key = 92;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    errorText = new String(chars).intern();
    lastError = null;
  }
  
  public PanoramaJob() {}
  
  public PanoramaJob(File file)
  {
    this.source = file;
    build();
  }
  
  public File getSource()
  {
    File file = this.source;
    if (!ImageProcessor.enabled)
    {
      if (file == null) {
        return null;
      }
      file = this.source;
    }
    return file;
  }
  
  public void setSource(File file)
  {
    // Changing the source does not reload the image; build must be called again.
    this.source = file;
  }
  
  public ProgressReporter getTiles()
  {
    ProgressReporter reporter = this.tiles;
    if (!ImageProcessor.enabled)
    {
      if (reporter == null) {
        return null;
      }
      reporter = this.tiles;
    }
    return reporter;
  }
  
  public static String getLastError()
  {
    return lastError;
  }
  
  public void build()
  {
    boolean enabled = ImageProcessor.enabled;
    
    Object scratch = null;
    
    File file = this.source;
    if (!enabled)
    {
      if (file == null) {
        return;
      }
      this.tiles = new ProgressReporter();
      try
      {
        file = this.source;
      }
      catch (Exception e)
      {
        lastError = errorText;
        e.printStackTrace();
        return;
      }
    }
    BufferedImage image;
    try
    {
      // loadImage catches most failures itself and returns null, so lastError is cleared even
      // then. A null image then classifies as -1 and is stored under face 3.
      image = PanoramaImageLoader.loadImage(file);
      lastError = null;
    }
    catch (Exception e)
    {
      lastError = errorText;
      e.printStackTrace();
      return;
    }
    // Layouts 0, 1 and 2 select the face of the same number; any other value, including 3 and -1,
    // selects face 3.
    this.type = PanoramaImageLoader.classifyLayout(image);
    
    int layout = this.type;
    dispatched:
    {
      if (!enabled)
      {
        if (layout == 0)
        {
          this.tiles.setImage(image, 0);
          if (!enabled) {
            break dispatched;
          }
        }
        layout = this.type;
      }
      int expected = 1;
      if (!enabled)
      {
        if (layout == expected)
        {
          this.tiles.setImage(image, 1);
          if (!enabled) {
            break dispatched;
          }
        }
        layout = this.type;
        if (enabled) {
          break dispatched;
        }
        expected = 2;
      }
      if (layout == expected)
      {
        this.tiles.setImage(image, 2);
        if (enabled) {
          this.tiles.setImage(image, 3);
        }
      }
      else
      {
        this.tiles.setImage(image, 3);
      }
    }
    Object cleared = null;
    // Fixed 160 by 160 RGB thumbnail; drawImage scales the whole image into it without keeping the
    // aspect ratio.
    BufferedImage thumbnail = new BufferedImage(160, 160, 1);
    thumbnail.getGraphics().drawImage(image, 0, 0, 160, 160, null);
    
    this.tiles.setThumbnail(thumbnail);
    this.tiles.setSourceFile(this.source);
  }
}
