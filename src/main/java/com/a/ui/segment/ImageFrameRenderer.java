package com.a.ui.segment;

import com.a.events.RenderContext2;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Image array renderer that maps each cell index to an image held in the
 * shared image list, so the same image can be reused by several cells.
 */
public class ImageFrameRenderer extends ImageArrayRenderer implements Serializable {

    Hashtable imageMap = new Hashtable();

    public ImageFrameRenderer(Component owner, int cols) {
        super(owner, cols, new Image[0]);
        // Keeps cell size fixed instead of following image dimensions.
        autoSize = false; // break the auto resizing...
    }

    public ImageFrameRenderer(Component owner) {
        this(owner, 1);
    }

    public ImageFrameRenderer() {
    }

    /**
     * Stores an image once in the shared list and points cell id at its index; a repeated image
     * reuses the existing entry. When ImagePanel.altMode is set, nothing is added or mapped.
     */
    public void setImage(int id, Image img) {
        int index = indexOf(img);
        if (!ImagePanel.altMode) {
            if (index < 0) {
                index = add(img);
            }
            imageMap.put(id, index);
        }
    }

    /**
     * The cell index is translated through imageMap before the base renderer sees it.
     */
    public Dimension measure(Object item, Graphics g, int index, RenderContext2 rx) {
        Object mapped = imageMap.get(index);
        if (mapped == null) {
            return new Dimension();
        }
        return super.measure(mapped, g, index, rx);
    }

    public void paint(Object item, Graphics g, Rectangle r, int index, RenderContext2 rx) {
        Object mapped = imageMap.get(index);
        if (mapped == null) {
            return;
        }
        super.paint(mapped, g, r, index, rx);
    }

}
