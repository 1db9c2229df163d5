/*
 * Fills a rectangle with copies of an image laid on a grid anchored at an origin point, each copy
 * scaled to the tile size. The wrapper methods supply a zero origin, the image's own size as tile
 * size, or both. The Graphics clip is narrowed to the target rectangle while drawing and restored
 * afterwards.
 */
package com.lanvitec;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

public class TiledPainter implements Serializable
{

  public static void drawTiled(Image img, Graphics g, int startX, int startY, int width, int height)
  {
    drawTiledInRectWithTileSize(img, -1, -1, g, 0, 0, startX, startY, width, height);
  }

  public static void drawTiledInRect(Image img, Graphics g, int originX, int originY, int startX, int startY, int width, int height)
  {
    drawTiledInRectWithTileSize(img, -1, -1, g, originX, originY, startX, startY, width, height);
  }

  public static void drawTiledWithTileSize(Image img, int tileSizeX, int tileSizeY, Graphics g,
                                           int startX, int startY, int width, int height)
  {
    drawTiledInRectWithTileSize(img, tileSizeX, tileSizeY, g, 0, 0, startX, startY, width, height);
  }

  public static void drawTiledInRectWithTileSize(Image img, int tileSizeX, int tileSizeY, Graphics g, int originX, int originY, int startX, int startY, int width, int height)
  {
    int imgWidth=img.getWidth(null), imgHeight=img.getHeight(null);
    // An image whose size is not yet known reports -1, so nothing is drawn until it has loaded.
    if (imgWidth<1 || imgHeight<1)
    {
      return;
    }
    tileSizeX=(tileSizeX>0)?tileSizeX:imgWidth;
    tileSizeY=(tileSizeY>0)?tileSizeY:imgHeight;

    Rectangle clipRect=g.getClipBounds();
    // Tiles may extend past the rectangle; this clip cuts them off.
    g.clipRect(startX,startY,width,height);

    // move the tile origin up/left until it is no longer past the start
    while(startX<originX) originX-=tileSizeX;
    while(startY<originY) originY-=tileSizeY;

    // Example: origin 10, start 3, width 20, tile 8: the origin moves to 2, minXi is 0 and maxX is
    // 21/8=2, so tiles start at 2, 10 and 18.
    int maxX=(int)Math.ceil((startX - originX + width)/tileSizeX),
        maxY=(int)Math.ceil((startY - originY + height)/tileSizeY),
        minXi=(startX - originX)/tileSizeX,
        minYi=(startY - originY)/tileSizeY;
    for (int y=minYi; y<=maxY; y++)
    {
      for (int x=minXi; x<=maxX; x++)
      {
        g.drawImage(img, x*tileSizeX+originX, y*tileSizeY+originY,
                    (x+1)*tileSizeX+originX, (y+1)*tileSizeY+originY,
                    0,0, imgWidth, imgHeight, null);
      }
    }
    // A null clip before drawing means none was set, so the clip is cleared instead of rebuilt.
    if (clipRect!=null)
      g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
    else
      g.setClip(null);
  }

}
