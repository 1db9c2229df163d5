/*
 * Contract for an object that supplies a BufferedImage together with its location and size.
 */
package com.ixnelix.panorama2flash.pixel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

public abstract interface ImageSource
{
  public abstract BufferedImage getImage();
  
  public abstract Point getLocation();
  
  public abstract Dimension getSize();
}
