package com.fenmevik;

import com.lanvitec.ImageLoader;
import com.lanvitec.ImageSerializer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.MessageFormat;

/**
 * <code>ImagePanel</code> is a component which displays an image
 * with specified properties.
 */
public class ImagePanel extends Component implements Serializable
{
    /**
     * Offscreen image used for buffered painting.
     */
    private transient Image offscreenImage;

    /**
     * Image to be displayed.
     */
    protected transient Image image;

    /**
     * Image's name.
     */
    protected String imageName;

    /**
     * Image's url.
     */
    protected URL imageUrl;

    /**
     * Border color used for border lines around the viewers client area.
     */
    protected Color borderColor = Color.black;

    /**
     * Border visibility flag.
     */
    protected boolean borderVisible = true;

    /**
     * Double buffered flag; the offscreen image is used while it is off.
     */
    protected boolean doubleBuffered = true;

    /**
     * How the image is placed in the viewers client area.  The default
     * stretches the image over the whole client area.
     */
    protected int alignment = 0x44;


    /**
     * Creates a new <code>ImagePanel</code>.
     */
    public ImagePanel()
    {
        // The default size matches the preferred size reported when there is no image.
        setSize(100, 100);
    }

    /**
     * Loads the image with the specified name.  A null or empty name
     * clears the image.
     *
     * @param name the name of the image.
     * @exception IOException if the image couldn't be loaded.
     * @see #getImageName
     */
    public void loadImage(String name) throws IOException
    {
        // A null or empty name clears only the name and the image. imageUrl is left as it was, and
        // a repaint is requested.
        if (name == null || name.equals(""))
        {
            imageName = null;
            image = null;
            repaint(100);
        }
        else
        {
            // This local shadows the field. The field is assigned only in displayImage, once the
            // image has passed the error check.
            Image image = ImageLoader.loadImage(name, this);
            if (image == null)
            {
                throw new IOException(MessageFormat.format(Resource.imageLoadErrorFormat,
                                                           new String[]{ name }));
            }
            displayImage(image, name);
        }
    }

    /**
     * Returns the image's name. This method returns null if no image
     * name has been set.
     *
     * @return the image's name.
     * @see #loadImage(String)
     */
    public String getImageName()
    {
        return imageName;
    }

    /**
     * Sets the image which is currently being displayed.
     *
     * @param image the currently displayed image.
     * @exception IOException if the image couldn't be loaded.
     * @see #getImage
     */
    public void setImage(Image image) throws IOException
    {
        // The name becomes "" rather than null, so getImageName returns an empty string after this
        // call.
        displayImage(image, "");
    }

    /**
     * Returns the image which is currently being displayed.
     *
     * @return the currently displayed image.
     * @see #setImage
     * @see #loadImage(String)
     */
    public Image getImage()
    {
        return image;
    }

    /**
     * Loads the image at the specified URL.
     *
     * @param url the location of the image.
     * @exception IOException if the image couldn't be loaded.
     * @see #loadImage(String)
     * @see #getImageUrl
     */
    public void loadImage(URL url) throws IOException
    {
        // The URL is stored before loading, so it stays set even when loading or displayImage
        // throws. A null url fails with a NullPointerException on the next lines.
        imageUrl = url;
        Image image = ImageLoader.loadImageFromUrl(url, this);
        displayImage(image, url.toString());
    }

    /**
     * Returns the image's url.  This method returns null if the image hasn't
     * been loaded from a url.
     *
     * @return the image's url.
     */
    public URL getImageUrl()
    {
        return imageUrl;
    }

    /**
     * Sets the image alignment within the viewers client area.  The low
     * four bits select the horizontal placement, the next four bits the
     * vertical placement.
     *
     * @param mode the desired aligment mode.
     * @see #getAlignment
     */
    public void setAlignment(int mode)
    {
        this.alignment = mode;
    }

    /**
     * Returns the image alignment mode.
     *
     * @return the image alignment mode.
     * @see #setAlignment
     */
    public int getAlignment()
    {
        return this.alignment;
    }

    /**
     * Displays a newly loaded image and it's corresponding name.  This
     * method prepares the image for display purposes then displays the image
     * and it's name.
     *
     * @param image The image which is to be displayed.
     * @param filename The name of the image which is to be displayed.
     * @exception IOException if the image couldn't be loaded.
     * @see #loadImage(String)
     * @see #loadImage(URL)
     */
    protected void displayImage(Image image, String filename)
    throws IOException
    {
        boolean accept;
        /* start preparing the image and reject it if loading failed */
        prepareImage(image, this);
        // prepareImage only starts loading asynchronously. The ERROR bit is set only if the
        // failure is already known, so an image still loading is accepted here.
        accept = (checkImage(image, this) & ImageObserver.ERROR) == 0;
        if (accept)
        {
            imageName = filename;
            if (isVisible())
            {
                // The area is cleared to the background before the swap. update does not clear, so
                // without this a smaller new image would leave parts of the old one visible.
                Graphics g = getGraphics();
                if (g != null)
                {
                    g.setColor(getBackground());
                    g.fillRect(0, 0, getSize().width, getSize().height);
                }
            }
            this.image = image;
            repaint(100);
        }
        else
        {
            // On failure the previous image and name stay in place, and the message is filled with
            // the rejected name.
            String msg = MessageFormat.format (Resource.imageLoadErrorFormat,
                                               new String[]{ filename });
            throw new IOException(msg);
        }
    }

    /**
     * Sets the double buffered flag and repaints.  While the flag is off,
     * paint draws into an offscreen image first.
     *
     * @param flag the new double buffered flag.
     * @see #isDoubleBuffering
     */
    public void setDoubleBuffered(boolean flag)
    {
        doubleBuffered = flag;
        repaint(100L);
    }

    /**
     * Returns the double buffered flag.
     *
     * @return the double buffered flag.
     * @see #setDoubleBuffered
     */
    public boolean isDoubleBuffering()
    {
        return doubleBuffered;
    }

    /**
     * Sets the viewer border color.  The border color is only used if the
     * border is visible (i.e. setBorderVisible(true)).
     *
     * @param color the desired border color.
     * @see #getBorderColor
     * @see #setBorderVisible
     */
    public void setBorderColor(Color color)
    {
        borderColor = color;
        repaint(100L);
    }

    /**
     * Returns the viewer border color.
     *
     * @return the frame border color.
     * @see #setBorderColor
     * @see #setBorderVisible
     */
    public Color getBorderColor()
    {
        return borderColor;
    }

    /**
     * Sets the border visibility flag.  If the border is visible the viewer
     * will draw a one pixel wide border around the viewers perimeter.
     *
     * @param flag true if border is visible; otherwise false.
     * @see #isBorderVisible
     * @see #setBorderColor
     */
    public void setBorderVisible(boolean flag)
    {
        borderVisible = flag;
        repaint(100L);
    }

    /**
     * Returns the border visibility flag.
     *
     * @return true if border is visible; otherwise false.
     * @see #setBorderVisible
     * @see #setBorderColor
     */
    public boolean isBorderVisible()
    {
        return borderVisible;
    }

    /**
     * Returns the panel's preferred size.  This is the image's size, or
     * (100,100) if there is no image.
     *
     * @return the panel's preferred size.
     */
    public Dimension getPreferredSize()
    {
        // getWidth and getHeight return -1 while the size is still unknown, so the preferred size
        // can be (-1,-1) during loading.
        return image != null ? new Dimension(image.getWidth(this),
                image.getHeight(this))
                : new Dimension(100, 100);
    }

    /**
     * Paints the component without clearing the background first.
     *
     * @param g the <code>Graphics</code> object.
     * @see #paint
     */
    public void update(Graphics g)
    {
        // The background is not cleared here, to avoid flicker, so paint has to cover every pixel
        // itself.
        paint(g);
    }

    /**
     * Paints the image, using the offscreen buffer when applicable, and the
     * border.
     *
     * @param g the <code>Graphics</code> object.
     */
    public void paint(Graphics g)
    {
        Dimension size = getSize();
        Color oldcolor = g.getColor();
        Graphics og = g;
        /* reuse the offscreen buffer while its size matches the component */
        if (this.doubleBuffered == false)
        {
            // The buffer is reallocated only when the component size changes. Otherwise it is
            // reused and just cleared below.
            if (offscreenImage == null ||
                offscreenImage.getWidth(null) != size.width ||
                offscreenImage.getHeight(null) != size.height)
            {
                offscreenImage = createImage(size.width, size.height);
            }
            og = offscreenImage.getGraphics();
            og.setColor(getBackground());
            og.fillRect(0, 0, size.width, size.height);
        }
        if (image != null)
        {
            /* get width and height */
            int imgw = image.getWidth(null);
            int imgh = image.getHeight(null);
            /* get the image x and y coordinates based on the image
             * alignment mode: horizontal 2 center, 3 right, 4 stretch;
             * vertical 0x20 middle, 0x30 bottom, 0x40 stretch; anything
             * else keeps the image at the left or top */
            int x = 0;
            int w = imgw;
            // With the default 0x44, the low nibble 4 stretches the width and the high nibble 0x40
            // stretches the height. For 0x22 on a 100x80 panel with a 60x40 image, x = (100-60)/2
            // = 20 and y = (80-40)/2 = 20.
            switch (this.alignment & 0x0F)
            {
            case 3:
                w = imgw;
                x = size.width - w;
                break;
            case 4:
                w = size.width;
                break;
            case 2:
                w = imgw;
                x = (size.width - imgw) / 2;
                break;
            }
            int y = 0;
            int h = imgh;
            switch (this.alignment & 0xF0)
            {
            case 0x30:
                h = imgh;
                y = size.height - h;
                break;
            case 0x40:
                h = size.height;
                break;
            case 0x20:
                h = imgh;
                y = (size.height - imgh) / 2;
                break;
            }

            /* draw the image */
            try
            {
                // An ArithmeticException from drawImage is swallowed, so the image is simply not
                // drawn on this pass.
                og.drawImage(image, x, y, w, h, this);
            }
            catch (java.lang.ArithmeticException e)
            {
            }
        }
        /* draw the viewer border if border is visible */
        if (this.borderVisible)
        {
            og.setColor(borderColor);
            // Width and height are reduced by one because drawRect covers width+1 by height+1
            // pixels.
            og.drawRect(0, 0, size.width - 1, size.height - 1);
        }
        /* reset original color */
        og.setColor(oldcolor);
        /* copy the offscreen buffer to the screen */
        if (!this.doubleBuffered)
        {
            // The buffer is copied to the screen after the border is drawn.
            g.drawImage(offscreenImage, 0, 0, null);
            og.dispose();
        }
    }

    /**
     * Writes the default fields followed by the image in serializable form.
     *
     * @param out the ObjectOutputStream being serialized.
     * @exception IOException if the object can't be written out.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The default fields come first and the image after them. readObject must read them in
        // this same order.
        out.defaultWriteObject();
        // Null is written when there is no image. On reading, null fails the instanceof test, so
        // the image stays null.
        ImageSerializer serializable = (image == null) ? null :
            ImageSerializer.fromImage(image);
        out.writeObject(serializable);
    }

    /**
     * Reads the default fields followed by the image in serializable form.
     *
     * @param in the ObjectInputStream being deserialized.
     * @exception IOException if the object can't be read.
     * @exception ClassNotFoundException if a required class isn't found.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        Object object = in.readObject();
        // Anything other than an ImageSerializer, including null, leaves the transient image
        // unset.
        if (object instanceof ImageSerializer)
        {
            ImageSerializer serializable = (ImageSerializer)object;
            image = serializable.getImage();
        }
    }
}
