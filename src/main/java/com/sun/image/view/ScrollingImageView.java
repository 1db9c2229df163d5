/*
 * Puts the unscaled image inside a ScrollPane and gives the pane to the owner. refresh() first
 * builds the image, then revalidates the pane so its scroll bars match the image's preferred size.
 */
package com.sun.image.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.ScrollPane;

/**
 * An image view that scrolls the image in a scrolling window.
*/
public class ScrollingImageView extends ImageView2  {
  private ScrollPane scrollPane;

  public ScrollingImageView(ImageView owner) {
    this.owner = owner;
    scrollPane = new ScrollPane();
    scrollPane.add(this);
  }
  
  public Component getComponent() {
    return scrollPane;
  }

  public void paint(Graphics g) {
    g.setColor(getForeground());
    g.fillRect(0, 0, getSize().width, getSize().height);
    super.paint(g);
  }

  public void refresh() {
    getImage();
    repaint();
    invalidate();
    scrollPane.validate();
  }
}
