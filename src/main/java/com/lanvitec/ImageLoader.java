/*
 * Loads AWT images from file names, URLs, a FileLocator, class resources and raw sources such as
 * streams. It keeps three static caches: one keyed by URL text, one keyed by the source object,
 * and one of grayed copies keyed by the original image. Most loaders use the given component's
 * toolkit, or the default toolkit when the component is null. The ...Cached variants call the
 * matching loader and, when blocking is true, wait for the image through waitForImage before
 * returning it. In the file, locator and URL loaders a SecurityException yields null instead of an
 * exception.
 */
package com.lanvitec;

import com.app.support.FileLocator;
import com.borland.dx.dataset.Variant;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

import javax.swing.GrayFilter;

public class ImageLoader implements Serializable
{
  /**
   * Images loaded by URL, keyed by the URL's string form; loadImageFromUrl and
   * loadClassResourceImage share it.
   */
  static ImageCache urlImageCache;
  /**
   * Keyed by the source object passed to loadImageFromObject (an Image or a stream), not by its
   * content.
   */
  static ImageCache sourceImageCache;
  /**
   * Grayed images made by getDisabledImage, keyed by the original image.
   */
  static ImageCache disabledImageCache;

  public static boolean debugMode = false;

  /**
   * Message fragments for the error output of loadClassResourceImage, filled once in the static
   * initializer.
   */
  private static String[] strings;

  static
  {
    strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
    // These capacities hold until the set...CacheSize methods change them.
    urlImageCache = new ImageCache(32);
    sourceImageCache = new ImageCache(16);
    disabledImageCache = new ImageCache(48);
  }

  // Stored strings are XOR-encoded with a repeating five value key.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 52;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 107;
          break;
        default:
          key = 34;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interned so that equal decoded texts share one instance.
    return new String(chars).intern();
  }

  public static void setUrlImageCacheSize(int numElements)
  {
    urlImageCache.setCapacity(numElements);
  }

  public static int getUrlImageCacheSize()
  {
    return urlImageCache.getCapacity();
  }

  public static void setSourceImageCacheSize(int numElements)
  {
    sourceImageCache.setCapacity(numElements);
  }

  public static int getSourceImageCacheSize()
  {
    return sourceImageCache.getCapacity();
  }

  public static void setDisabledImageCacheSize(int numElements)
  {
    disabledImageCache.setCapacity(numElements);
  }

  public static int getDisabledImageCacheSize()
  {
    return disabledImageCache.getCapacity();
  }


  /**
   * Returns the toolkit's image for the path without waiting for its pixels, or null when a
   * security manager denies access.
   */
  public static Image loadImage(String fileName, Component comp)
  {
    try
    {
      return comp==null?Toolkit.getDefaultToolkit().getImage(fileName):comp.getToolkit().getImage(fileName);
    }
    catch (SecurityException se)
    {
      return null;
    }
  }

  public static Image loadImageCached(String fileName, Component comp, boolean blocking)
  {
    Image res=loadImage(fileName,comp);
    if (res!=null && blocking)
      waitForImage(comp,res);
    return res;
  }

  public static Image loadImageFromUrl(URL url, Component comp)
  {
    // A hit returns the cached Image and skips the toolkit.
    Image res=urlImageCache.getImage(url.toString());
    if (res == null)
    {
      try
      {
        res=(comp==null)?Toolkit.getDefaultToolkit().getImage(url):comp.getToolkit().getImage(url);
      }
      catch (SecurityException se) { }

      // A null result from a denied request is not cached, so a later call tries again.
      if (res!=null)
        urlImageCache.put(url.toString(), res, comp);
    }
    return res;
  }

  public static Image loadImageFromUrlCached(URL url, Component comp, boolean blocking)
  {
    Image res=loadImageFromUrl(url,comp);
    if (res!=null && blocking)
      waitForImage(comp,res);
    return res;
  }

  public static Image loadImageFromLocator(FileLocator fl, String gifName, Component comp)
  {
    try
    {
      // The locator turns gifName into a path, which the toolkit then loads like a file name.
      return comp==null?Toolkit.getDefaultToolkit().getImage(fl.locatePath(gifName)):comp.getToolkit().getImage(fl.locatePath(gifName));
    }
    catch (SecurityException se)
    {
      return null;
    }
  }

  public static Image loadImageFromLocatorCached(FileLocator fl, String gifName, Component comp, boolean blocking)
  {
    Image res=loadImageFromLocator(fl, gifName, comp);
    if (res!=null && blocking)
      waitForImage(comp,res);
    return res;
  }

  public static Image loadImageRelativeTo(String relPath, Component c)
  {
    // The resource is looked up relative to the component's own class, so c must not be null.
    return loadClassResourceImage(relPath, c, c.getClass());
  }

  public static Image loadImageFromClass(String resPathName, Class cls)
  {
    return loadClassResourceImage(resPathName, null, cls);
  }

  /**
   * Resolves relPath through cls.getResource, then returns the cached image for that URL or reads
   * the URL content; content that is neither an Image nor an ImageProducer gives null and is not
   * cached.
   */
  public static Image loadClassResourceImage(String relPath, Component c, Class cls)
  {
    try
    {
      URL imgURL = cls.getResource(relPath);
      if (imgURL==null)
        return null;
      Object obj;
      if ((obj=urlImageCache.getImage(imgURL.toString()))==null)
      {
        obj=imgURL.getContent();
        if (obj instanceof Image || obj instanceof ImageProducer)
        {
          Image img;
          if (obj instanceof Image)
            img=(Image)obj;
          else
            img=(c==null)?Toolkit.getDefaultToolkit().createImage((ImageProducer)obj):c.createImage((ImageProducer)obj);

          // Preparing the image here starts pixel loading before it is first drawn.
          if (c==null)
            Toolkit.getDefaultToolkit().prepareImage(img,-1,-1,c);
          else
            c.prepareImage(img,c);
          urlImageCache.put(imgURL.toString(), img, c);
          return img;
        }
      }
      else
        return (Image)obj;
    }
    catch (IOException ex)
    {
      // Read failures and any other exception are printed to standard error with the path,
      // component and class, and the caller gets null.
      System.err.println(strings[3]+relPath+strings[1]+c+strings[0]+cls);
    	return null;
    }
    catch (Exception ex)
    {
      System.err.println(strings[2]+ex+strings[4]+relPath+strings[1]+c+strings[0]+cls);
    	return null;
    }
    return null;
  }


  /**
   * A Variant is unwrapped to its input stream, and a null Variant gives null.
   */
  public static Image loadImageFromObject(Object in, Component c) throws IOException
  {
    if (in==null) return null;
    if (in instanceof Variant)
    {
      Variant input=(Variant)in;
      if (input.isNull())
        return null;
      in=input.getInputStream();
    }
    Image img=null;
    // The key is the object itself, so passing the same stream instance again returns the image
    // decoded the first time.
    if ((img=sourceImageCache.getImage(in))==null)
    {
      if (in instanceof Image)
      {
        img=(Image)in;
      }
      else if (in instanceof InputStream)
      {
        InputStream is=(InputStream)in;
        // Rewinds before reading to the end, so a stream read earlier is decoded from its start; a
        // stream without reset support may throw IOException here.
        is.reset();
        byte buf[]=readAllBytes(is);
        img=(c==null)?Toolkit.getDefaultToolkit().createImage(buf):c.getToolkit().createImage(buf);
      }
      // Objects that are neither an Image nor an InputStream give null and are not cached.
      if (img!=null)
        sourceImageCache.put(in, img, c);
    }
    return img;
  }


  public static Image loadImageFromObjectCached(Object in, Component c, boolean blocking) throws IOException
  {
    Image res=loadImageFromObject(in, c);
    if (res!=null && blocking)
      waitForImage(c,res);
    return res;
  }


  private static byte[] readAllBytes(InputStream is) throws IOException
  {
    return is.readAllBytes(); // to its end: available() counts only what can be read without blocking
  }


  /**
   * Returns true at once when the width is already known; otherwise blocks on a MediaTracker and
   * reports whether loading ended without an error.
   */
  public static boolean waitForImage(Component comp, Image img)
  {
    if (img==null)
      return false;
    if (img.getWidth(null)>0)
      return true;

    MediaTracker mt=new MediaTracker(comp==null ? new Canvas() : comp); // a tracker needs a component
    mt.addImage(img,1);
    try
    {
      mt.waitForID(1);
    }
    catch (InterruptedException ie) {}

    // An interrupted wait is swallowed, and the result then reflects only whether an error has
    // been recorded so far.
    return !mt.isErrorID(1);
  }
  
  public static Image getDisabledImage(Component c, Image img)
  {
    // The disabled copy is built once per source image through GrayFilter and reused on later
    // calls.
    Image res=disabledImageCache.getImage(img);
    if (res==null)
    {
      res=GrayFilter.createDisabledImage(img);
      disabledImageCache.put(img, res, c);
    }
    return res;
  }

}
