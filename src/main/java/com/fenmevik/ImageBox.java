/*
 * Shows an image loaded by name inside a container whose item model and cell manager are fixed in
 * the constructor. setImageName loads the image and waits for it before storing the name and
 * handing the image on, and a null or empty name clears both.
 */
package com.fenmevik;

import com.a.events.DefaultItemModel;
import com.a.events.SlotPair;
import com.a.ui.segment.ContainerBase;
import com.a.ui.segment.DefaultRenderer;
import com.a.ui.segment.StyledCell;
import com.lanvitec.ImageLoader;
import com.lanvitec.Marker;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.io.Serializable;

public class ImageBox extends ContainerBase implements Marker, Serializable {

  protected String imageName;

  public ImageBox() {
    super.setItemModel(new DefaultItemModel());
    DefaultRenderer r = new DefaultRenderer(33,new Insets(1,1,1,1));
    super.setCellManager(new SlotPair(new StyledCell(r)));
  }

  public void setImageName(String name) {
    // Null and the empty string are treated alike and reset the box rather than failing.
    if (name == null || name.equals("")) {
      imageName = null;
      setImage((Image)null);
      return;
    }
    
    Image image = ImageLoader.loadImage(name,this);
    if (image != null) {
      // make sure image is loaded before replacing current image
      ImageLoader.waitForImage(this,image);
      imageName = name;
      setImage(image);
    } else {
      throw new IllegalArgumentException(name);
    }
  }
    
  public String getImageName() {
    return imageName;
  }

  public Dimension getPreferredSize() {
    // With no items in the model the box still asks for a fixed 125 by 35 size so it stays visible
    // in a layout.
    if (getModel().getCount() <= 0)
      return new Dimension(125,35);
    else
      return super.getPreferredSize();
  }
  
}
