/*
 * Draws an image panel inside an etched frame, with a text caption set into the frame's top edge.
 * All instances share one static FlowLayout. The sizing methods and insets use the font height to
 * leave room for the frame and caption. setImageName loads an image by name and blocks until it
 * has loaded.
 */
package com.fenmevik;

import com.lanvitec.ImageLoader;
import com.a.ui.segment.ImagePanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.Serializable;

public class ImageLabel extends ImagePanel implements Serializable
  {
    /**
     * One FlowLayout instance is shared by every ImageLabel.
     */
    static final LayoutManager flowLayout;
    protected String text;
    protected String imageName;

    static
    {
      flowLayout = new FlowLayout();
    }

    public ImageLabel()
    {
      super(flowLayout);
      text = "";

      // The label is kept out of keyboard focus traversal.
      focusTraversable = false;
    }

    public ImageLabel(String text)
    {
      super(flowLayout);
      this.text = text;

      focusTraversable = false;
    }

    public Dimension getPreferredSize()
    {
      Dimension d = super.getPreferredSize();
      if (text == null || text.equals(""))
        return d;

      Font f = getFont();
      if (f != null)
        {
          FontMetrics fm = getFontMetrics(f);
          // The caption needs its width plus one font height each side. For example, text 80 wide
          // in a font 12 high needs at least 104.
          d.width = Math.max(d.width, fm.stringWidth(text) + (2 * fm.getHeight()));
        }

      return d;
    }

    public Dimension getMinimumSize()
    {
      // The minimum size is the preferred size, so a layout cannot shrink the caption out of the
      // frame.
      return getPreferredSize();
    }

    public void setText(String value)
    {
      text = value;
      repaint();
    }

    public String getText()
    {
      return text;
    }

    public void setImageName(String value)
    {
      // Null and "" both clear the image and its name.
      if (value == null)
        {
          imageName = null;
          setImage((Image) null);
          return;
        }
      else if (value.equals(""))
        {
          imageName = null;
          setImage((Image) null);
          return;
        }
      else
        {
          Image img = ImageLoader.loadImage(value, this);

          // On a failed load the name is the exception message, and the previous image and name
          // stay.
          if (img == null)
            throw new IllegalArgumentException(value);

          // Waiting here means the image has loaded before the name is recorded.
          ImageLoader.waitForImage(this, img);
          imageName = value;
          setImage(img);
          return;
        }
    }

    public String getImageName()
    {
      return imageName;
    }

    public Insets insets()
    {
      Font f = getFont();
      int fh = 0;
      if (f != null)
        {
          fh = getFontMetrics(f).getHeight();
        }

      // The font height on every side leaves room for the frame and the caption, and is 0 with no
      // font.
      return new Insets(fh, fh, fh, fh);
    }

    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);

      Font saveFont = g.getFont();
      Font f = getFont();
      g.setFont(f);
      FontMetrics fm = g.getFontMetrics(f);
      int y = fm.getAscent();
      // The frame offset comes from the font ascent. For example, ascent 12 gives m = 7, a frame
      // starting at 7,7, and text drawn at x 14 with baseline 12.
      int m = (y / 2) + 1;
      int x = m;

      Rectangle b = getBounds();
      if (b == null)
        return;

      int min_x = x;
      int min_y = y / 2 + 1;
      // The right and bottom edges sit the same distance in from the component's width and height.
      int max_x = b.width - min_x - 1;
      int max_y = b.height - min_y - 1;
      int max_z = 1;

      g.setColor(getForeground());
      if (text != null)
        g.drawString(text, x + x, y);
      int textWidth = (text == null) ? 0 : fm.stringWidth(text);

      // two passes draw the etched frame, highlight first, shadow second
      for (int i = max_z; i >= 0; i--)
        {
          // Pass i = 1 draws one pixel down and right of pass i = 0, which gives the etched look.
          g.setColor(i == 0 ? SystemColor.controlShadow : SystemColor.controlLtHighlight);

          // The top edge is drawn in two pieces with a gap for the caption. With x = 7 the left
          // piece ends at 13, just before the text at 14, and the right piece begins at 14 plus
          // the text width.
          g.drawLine(min_x + x - 1, min_y + i, min_x + i, min_y + i);
          g.drawLine(min_x + i, min_y + i, min_x + i, max_y + i);
          g.drawLine(min_x + i, max_y + i, max_x + i, max_y + i);
          g.drawLine(max_x + i, max_y + i, max_x + i, min_y + i);
          g.drawLine(max_x + i, min_y + i, min_x + x + textWidth, min_y + i);
        }

      // The Graphics font is restored for whatever paints after this component.
      g.setFont(saveFont);
    }
  }
