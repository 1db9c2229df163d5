/*
 * Loads a panorama file into a BufferedImage and guesses its layout from the aspect ratio.
 * loadImage chooses a reader by file extension. The two extensions held in formatNames go to
 * PathImageLoader by absolute path. Any other file goes to ImageIO, and then to the ImageLoader
 * decoder when ImageIO yields nothing. classifyLayout turns width over height into the number that
 * PanoramaJob.build uses to pick a face, and failed loads come back as null rather than throwing.
 */
package com.ixnelix.panorama2flash.pixel;

import com.ixnelix.panorama2flash.util.ErrorLogger;
import com.ixnelix.panorama2flash.util.FileFormats;
import com.ixnelix.panorama2flash.util.PathImageLoader;
import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

public class PanoramaImageLoader
{
  public static final int FACE_0 = 0;
  public static final int FACE_1 = 1;
  public static final int FACE_2 = 2;
  public static final int FACE_3 = 3;
  /**
   * Filled once by the static block; loadImage tests index 1 before index 0, and both lead to the
   * same path-based loader.
   */
  private static String[] formatNames;
  
  static
  {
    // both names are stored XOR-encoded with a five-byte key
    String[] names = new String[2];
    String[] encoded = { "", "" };
    for (int n = 0; n < names.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
        case 0:
          key = 110;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 112;
          break;
        default:
          key = 106;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      names[n] = new String(chars).intern();
    }
    formatNames = names;
  }
  
  public PanoramaImageLoader() {}
  
  public static void main(String[] args) {}
  
  // Guesses the panorama layout from the aspect ratio of the image
  public static int classifyLayout(BufferedImage image)
  {
    boolean enabled = ImageProcessor.enabled;
    
    // Stays -1 for a null image.
    int result = -1;
    BufferedImage checked = image;
    if (!enabled)
    {
      if (checked == null) {
        return result;
      }
      checked = image;
    }
    int width = checked.getWidth();
    int height = image.getHeight();
    float ratio = (float)width / height;
    
    // Only exact float ratios match here: a square image gives 3 and an exact 2:1 image gives 1,
    // so 2001 by 1000 is not treated as 2:1.
    int comparison = ratio > 1.0F ? 1 : ratio == 1.0F ? 0 : -1;
    if (!enabled)
    {
      if (comparison == 0)
      {
        result = 3;
        if (!enabled) {
          return result;
        }
      }
      comparison = ratio > 2.0F ? 1 : ratio == 2.0F ? 0 : -1;
    }
    if (!enabled)
    {
      if (comparison == 0)
      {
        result = 1;
        if (!enabled) {
          return result;
        }
      }
      // For any other shape, a ratio of exactly 6, either way round, gives 2.
      comparison = ratio > 6.0F ? 1 : ratio == 6.0F ? 0 : -1;
    }
    int quotient;
    classified:
    {
      if (!enabled)
      {
        if (comparison != 0)
        {
          float inverse = 1.0F / ratio;
          comparison = inverse > 6.0F ? 1 : inverse == 6.0F ? 0 : -1;
          if (!enabled)
          {
            if (comparison != 0)
            {
              // Integer division allows a small slack: width / height of 6 with a remainder under
              // 6 pixels also gives 2, as for 6005 by 1000. 6006 by 1000 goes on to the tall test,
              // where height / width is 0, so it returns 3.
              quotient = width / height;
              int limit = 6;
              if (!enabled)
              {
                if (quotient == limit)
                {
                  comparison = width % height;
                  if (enabled) {
                    break classified;
                  }
                  if (comparison < 6)
                  {
                    comparison = 2;
                    break classified;
                  }
                }
                // The same slack applies to tall images: height / width of 6 and height % width
                // under 6 give 2, and every other shape returns 3.
                quotient = height / width;
                if (enabled) {
                  return quotient;
                }
                limit = 6;
              }
              if (quotient != limit) {
                return 3;
              }
              quotient = height % width;
              if (enabled) {
                return quotient;
              }
              if (quotient >= 6) {
                return 3;
              }
              comparison = 2;
            }
            else
            {
              comparison = 2;
            }
          }
        }
        else
        {
          comparison = 2;
        }
      }
    }
    result = comparison;
    if (!enabled) {
      return result;
    }
    quotient = 3;
    result = quotient;
    return result;
  }
  
  public static BufferedImage loadImage(File file)
  {
    boolean enabled = ImageProcessor.enabled;
    
    Object scratch = null;
    
    String extension = FileFormats.getExtension(file);
    String target = extension;
    if (!enabled)
    {
      // The comparison ignores case; either listed name sends the absolute path to loadFromPath
      // and skips ImageIO.
      if (!target.equalsIgnoreCase(formatNames[1]))
      {
        target = extension;
        if (!enabled)
        {
          if (!target.equalsIgnoreCase(formatNames[0]))
          {
            BufferedImage image;
            try
            {
              // FileNotFoundException and IOException print a trace, while any other exception is
              // dropped silently; each leaves image null.
              image = readWithImageIO(file);
            }
            catch (FileNotFoundException e)
            {
              image = null;
              e.printStackTrace();
            }
            catch (IOException e)
            {
              image = null;
              e.printStackTrace();
            }
            catch (Exception e)
            {
              image = null;
            }
            BufferedImage loaded = image;
            if (!enabled)
            {
              if (loaded == null) {
                try
                {
                  // A null from ImageIO, whether no reader matched or reading failed, triggers the
                  // second decoder; its EncoderException is ignored, so the method can still
                  // return null.
                  image = readWithFallbackDecoder(file);
                }
                catch (EncoderException e) {}
              }
              loaded = image;
            }
            return loaded;
          }
          target = file.getAbsolutePath();
        }
      }
      else
      {
        target = file.getAbsolutePath();
      }
    }
    return loadFromPath(target);
  }
  
  private static BufferedImage readWithImageIO(File file)
    throws FileNotFoundException, IOException
  {
    Object scratch = null;
    
    FileImageInputStream stream = new FileImageInputStream(file);
    // Only the first reader that claims the stream is tried; with none, the stream is closed and
    // null returned.
    Iterator readers = ImageIO.getImageReaders(stream);
    
    Object next = readers;
    BufferedImage image;
    if (!ImageProcessor.enabled)
    {
      if (!((Iterator)next).hasNext())
      {
        image = null;
        stream.close();
        return image;
      }
      next = readers.next();
    }
    ImageReader reader = (ImageReader)next;
    reader.setInput(stream);
    ImageReadParam param = reader.getDefaultReadParam();
    // Reading into a preset TYPE_INT_RGB destination the size of image 0 makes the result an
    // int-packed RGB image whatever the file's own format.
    param.setDestination(new BufferedImage(
      reader.getWidth(0), 
      reader.getHeight(0), 1));
    image = reader.read(0, param);
    reader.dispose();
    stream.close();
    return image;
  }
  
  private static BufferedImage readWithFallbackDecoder(File file)
    throws EncoderException
  {
    Object scratch = null;
    
    // Decodes the file at its absolute path through ImageLoader and converts what getImage returns
    // with ErrorLogger.toBufferedImage.
    BufferedImage image = ErrorLogger.toBufferedImage(ImageLoader.fromPath(file.getAbsolutePath(), 0).getImage());
    Object cleared = null;
    return image;
  }
  
  private static BufferedImage loadFromPath(String path)
  {
    // An IOException from load is printed and null is returned.
    PathImageLoader loader = new PathImageLoader(path);
    BufferedImage image = null;
    try
    {
      image = loader.load();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return image;
  }
}
