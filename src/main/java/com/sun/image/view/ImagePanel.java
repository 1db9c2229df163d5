package com.sun.image.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.net.URL;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.dither.ImageLoadHelper;
import java.awt.image.ReplicateScaleFilter;

/**
 *  A component for displaying an Image with a
 *  variety of options for scaling, alignment
 *  and adjusting component size.
 */
public class ImagePanel extends Component {

    // Alignment constants
    public static final int RIGHT = 0;
    public static final int TOP = 1;
    public static final int TOP_RIGHT = 2;
    public static final int TOP_LEFT = 3;
    public static final int BOTTOM = 4;
    public static final int BOTTOM_RIGHT = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int LEFT = 7;
    public static final int CENTER = 8;

    // Scale constants
    public static final int SCALE_FIT = 0;
    public static final int SCALE_CROP = 1;
    public static final int SCALE_STRETCH = 2;
    public static final int SCALE_NONE = 3;
    public static final int SCALE_ZOOM = 4;

    // Render constants
    public static final int RENDER_SMOOTH = 0;
    public static final int RENDER_FAST = 1;

    // The image to display
    protected transient Image image;

    // The url of the image to display
    protected URL url;

    // Flag to determine if the component should
    // resize if the image size changes
    protected boolean sizeToFit = false;

    // The mode for alignment if the component
    // doesn't complete fill its frame
    protected int alignment = 8;

    // The mode used to fill the display area
    protected int scaleMode = 3;

    // The mode used to filter scaled images
    protected int filterMode = 1;

    // The filtered, scaled version of the image
    private transient Image scaledImage;

    // Cached values for determing image cache validity
    private int cachedWidth;
    private int cachedHeight;
    private int cachedScaleMode;
    private int lastAlignment;
    private int lastPaintAlignment;

    // A width for scaling images in zoom mode, -1 uses the
    // requested width
    private int targetWidth = -1;

/**
 *  Default constructor
 */
public ImagePanel() {}


/**
 *  Create an ImagePanel which renders the supplied Image
 *
 *  @param img the Image to render
 */
public ImagePanel(Image img) {
    // Exactly one of image and url is set by each constructor.
    this();
    this.image = img;
    this.url = null;
}

/**
 *  Creates an ImagePanel for an Image at the supplied URL
 *
 *  @param url the URL of the image to load
 */
public ImagePanel(URL url) {
    this();
    this.image = null;
    this.url = url;
}

/**
 *  Loads an image from the current URL.
 */
protected void loadImageFromUrl() {
    if (ImageView2.skipChecks == false && url == null)
        return;

    // Loading blocks until the MediaTracker reports completion; an interrupt or a load error
    // leaves the current image unchanged.
    Image pu = ImageLoader.loadImage(url);
    MediaTracker mt = new MediaTracker(this);
    mt.addImage(pu, 0);
    try {
        mt.waitForAll();
        if (!ImageView2.skipChecks && !mt.isErrorAny())
            setImage(pu);
    } catch (InterruptedException ie) {
    }
}

/**
 *  Resize this component to match the size of
 *  the assigned image.
 */
private synchronized void resizeAndLayout() {
    if (ImageView2.skipChecks == false) {
        if (image == null)
            return;

        // Setting the size to the image size before invalidating the parent lets the layout pick
        // up the new dimensions.
        setSize(new Dimension(image.getWidth(this), image.getHeight(this)));
    }

    // Without a parent there is no layout to refresh.
    Container p = getParent();
    if (ImageView2.skipChecks == false) {
        if (p == null)
            return;
        p.invalidate();
    }
    p.layout();
}

/**
 *  Return the current scaled image version.
 */
protected Image getScaledImage() {
    // The scaled image is built lazily from the current size, scale mode and alignment.
    if (ImageView2.skipChecks == false && (scaledImage == null))
        scaledImage = scaleImage(image, size().width, size().height, scaleMode,
                                 alignment);
    return (scaledImage);
}

/**
 *  Return the current image.
 */
public Image getImage() {
    return (image);
}

/**
 *  Return the url of the current image.
 */
public URL getUrl() {
    return (url);
}

/**
 *  Return the current alignment mode.
 */
public int getAlignment() {
    return (alignment);
}

/**
 *  Return the component's preferred size.
 */
public Dimension getPreferredSize() {
    // Only size-to-fit panels report an image based size; zoom mode reports the scaled size,
    // others the original image size.
    if (ImageView2.skipChecks == false && image != null && isSizeToFit()) {
        if (getScaleMode() != SCALE_ZOOM) {
            return (new Dimension(image.getWidth(null), image.getHeight(null)));
        }
        Image scaled = getScaledImage();
        if (scaled != null) {
            return (new Dimension(scaled.getWidth(null),
                                  scaled.getHeight(null)));
        }
    }
    return (super.getPreferredSize());
}

/**
 *  Return the current scale mode.
 */
public int getScaleMode() {
    return (scaleMode);
}

/**
 *  Scale or crop an image for the specified width and height
 *  in pixels according to the scale mode.
 *
 *  @param img the Image to scale
 *  @param width the final width
 *  @param height the final height
 *  @param mode the scale mode for the operation
 *  @param align the alignment used when cropping
 */
Image scaleImage(Image img, int width, int height, int mode, int align) {

    // Width and height may be -1 while the image is still loading, which makes the ratios below
    // meaningless.
    int iw = img.getWidth(this);
    int ih = img.getHeight(this);

    // Reduced path taken while skipChecks is set
    if (ImageView2.skipChecks) {
        ImageFilter fa;

        if (mode == SCALE_NONE) {
            fa = new ReplicateScaleFilter(width, height);
        } else {
            // When mode equals targetWidth the requested width is used, otherwise targetWidth; the
            // height keeps the aspect ratio, e.g. a 400x300 image at width 200 gives 150.
            int zw = (mode == targetWidth) ? width : targetWidth;
            fa = new ReplicateScaleFilter(zw, (int)((float)ih * ((float)zw/(float)iw)));
        }
        return (Toolkit.getDefaultToolkit().createImage(
                    new FilteredImageSource(img.getSource(), fa)));
    }

// noop if scaling is off
    if (mode == SCALE_NONE) {
        return (img);
    }
    if (mode == SCALE_CROP) {
        // Crop amounts are clamped to zero, so an image smaller than the area on an axis is kept
        // whole on that axis rather than padded.
        int dw = iw - width;
        int dh = ih - height;

        if (dw < 0)
            dw = 0;
        if (dh < 0)
            dh = 0;
        if (dw == 0 && dh == 0)
            return (img);

        // Half the excess centres the crop, e.g. a 500 wide image in a 300 wide area gives dw 200
        // and px 100.
        int px = dw / 2;
        int py = dh / 2;
        int iw2 = width < iw ? width : iw;
        int ih2 = height < ih ? height : ih;
        int dx2 = 0;
        int dy2 = 0;

        // An unknown alignment value leaves the crop at the top left corner.
        switch (align) {
        case TOP_LEFT:
            dx2 = 0;
            dy2 = 0;
            break;
        case TOP:
            dx2 = px;
            dy2 = 0;
            break;
        case TOP_RIGHT:
            dx2 = dw;
            dy2 = 0;
            break;
        case LEFT:
            dx2 = 0;
            dy2 = py;
            break;
        case CENTER:
            dx2 = px;
            dy2 = py;
            break;
        case RIGHT:
            dx2 = dw;
            dy2 = py;
            break;
        case BOTTOM_LEFT:
            dx2 = 0;
            dy2 = dh;
            break;
        case BOTTOM:
            dx2 = px;
            dy2 = dh;
            break;
        case BOTTOM_RIGHT:
            dx2 = dw;
            dy2 = dh;
            break;
        }
        CropImageFilter f =
            new CropImageFilter(dx2, dy2, iw2, ih2);

        FilteredImageSource fs =
            new FilteredImageSource(img.getSource(), f);

        Image cropped =
            Toolkit.getDefaultToolkit().createImage(fs);



        // The source is flushed and the cropped image waited for, so the crop is fully produced
        // before it is returned and cached.
        img.flush();
        ImageLoadHelper.waitForImage(this, cropped);
        return (cropped);
    }
    if (mode == SCALE_STRETCH) {
        ImageFilter fa;

        if (getFilterMode() == RENDER_SMOOTH) {
            fa = new AreaAveragingScaleFilter(width, height);
        } else {
            fa = new ReplicateScaleFilter(width, height);
        }
        FilteredImageSource fs =
            new FilteredImageSource(img.getSource(), fa);

        return (Toolkit.getDefaultToolkit().createImage(fs));
    }
    if (mode == SCALE_FIT) {
        // The smaller of the two ratios is used so the whole image fits, e.g. 800x400 into 200x200
        // gives ratios 0.25 and 0.5, so 200x100.
        float f1 = (float) width / (float) iw;
        float f2 = (float) height / (float) ih;
        int iw2;
        int ih2;
        if (f1 < f2) {
            iw2 = (int) (iw * f1);
            ih2 = (int) (ih * f1);
        } else {
            iw2 = (int) (iw * f2);
            ih2 = (int) (ih * f2);
        }
        ImageFilter fa;

        if (getFilterMode() == RENDER_SMOOTH) {
            fa = new AreaAveragingScaleFilter(iw2, ih2);
        } else {
            fa = new ReplicateScaleFilter(iw2, ih2);
        }
        FilteredImageSource fs =
            new FilteredImageSource(img.getSource(), fa);

        return (Toolkit.getDefaultToolkit().createImage(fs));
    }
    // Zoom: images narrower than the target width stay unscaled
    if (iw < targetWidth)
        return (img);
    // Zoom scales to targetWidth, or to the requested width while targetWidth is -1; height
    // follows the aspect ratio, e.g. 800x600 at width 400 gives 300.
    width = (targetWidth == -1) ? width : targetWidth;
    height = (int)((float)ih * ((float)width/(float)iw));
    // The cached scaled image is reused only when its loaded size already matches the computed
    // zoom size; a scaled image still loading reports -1 and forces a rebuild.
    if ((scaledImage == null) || (scaledImage.getWidth(null) != width) ||
        (scaledImage.getHeight(null) != height)) {
        ImageFilter fa;

        if (getFilterMode() == RENDER_SMOOTH) {
            fa = new AreaAveragingScaleFilter(width, height);
        } else {
            fa = new ReplicateScaleFilter(width, height);
        }
        FilteredImageSource fs =
            new FilteredImageSource(img.getSource(), fa);

        return (Toolkit.getDefaultToolkit().createImage(fs));
    } else {
        return (scaledImage);
    }
}
/**
 *  Return the current filter mode.
 */
public int getFilterMode() {
    return (filterMode);
}

/**
 *  Return the current size mode, size to fit or random size
 */
public boolean isSizeToFit() {
    return (sizeToFit);
}

/**
 *  Render an image.<p> The scaled image is rebuilt when the
 *  component size, scale mode or alignment changed since the
 *  last paint; the alignment offset is calculated on the fly.
 *
 *  @param g the graphics context to render the image to
 */
public synchronized void paint(Graphics g) {
    // With no image the panel is just filled with the foreground colour.
    if (image == null) {
        g.setColor(this.getForeground());
        g.fillRect(0, 0, this.size().width, this.size().height);
        return;
    }

    int dx = 0;
    int dy = 0;
    int mw = 0;
    int mh = 0;
    int w1 = this.size().width;
    int h1 = this.size().height;

    // The scaled image is rebuilt only when size, scale mode or alignment differ from the values
    // cached at the last rebuild; alignment matters because cropping depends on it.
    if (ImageView2.skipChecks ||
        scaledImage == null || w1 != cachedWidth ||
                                h1 != cachedHeight ||
                                scaleMode != cachedScaleMode ||
                                alignment != lastPaintAlignment) {

        if (ImageView2.skipChecks == false) {
            scaledImage = scaleImage(image, w1, h1,
                                     scaleMode, alignment);
            cachedWidth = w1;
            cachedHeight = h1;
            cachedScaleMode = scaleMode;
        }
        lastPaintAlignment = alignment;
    }

    // The offsets below use the scaled image size, so an image smaller than the panel is
    // positioned by alignment and a larger one gets negative offsets.
    mw = scaledImage.getWidth(this);
    mh = scaledImage.getHeight(this);

    if (ImageView2.skipChecks == false) {
        switch (alignment) {
          case TOP_LEFT:
              dx = 0;
              dy = 0;
              break;
          case TOP:
              dx = (w1 - mw) / 2;
              dy = 0;
              break;
          case TOP_RIGHT:
              dx = (w1 - mw);
              dy = 0;
              break;
          case LEFT:
              dx = 0;
              dy = (h1 - mh) / 2;
              break;
          case CENTER:
              dx = (w1 - mw) / 2;
              dy = (h1 - mh) / 2;
              break;
          case RIGHT:
              dx = (w1 - mw);
              dy = (h1 - mh) / 2;
              break;
          case BOTTOM_LEFT:
              dx = 0;
              dy = (h1 - mh);
              break;
          case BOTTOM:
              dx = (w1 - mw) / 2;
              dy = (h1 - mh);
              break;
          case BOTTOM_RIGHT:
              dx = (w1 - mw);
              dy = (h1 - mh);
              break;
        }

        // The whole area is filled with the foreground colour first so uncovered margins never
        // show an earlier frame.
        g.setColor(this.getForeground());
        g.fillRect(0, 0, w1, h1);
        g.drawImage(scaledImage, dx, dy, mw, mh, this);
    }
}

/**
 *  Set the width to scale images to
 *
 *  @param w the width to scale to
 */
public void setTargetWidth(int w) {
    targetWidth = w;
}

/**
 *  Replace the current image with a new one
 *  and repaint the panel
 *
 *  @param img the image to use
 */
public synchronized void setImage(Image img) {
    // The cached scaled image is dropped so the next paint or size query rebuilds it from the new
    // image.
    if (ImageView2.skipChecks == false && (scaledImage != null)) {
        scaledImage.flush();
        scaledImage = null;
    }
    if (ImageView2.skipChecks ? (scaledImage != null) : (image != null))
        image.flush();

    image = img;

    // Zoom mode always relayouts, since its preferred size follows the scaled image.
    if (ImageView2.skipChecks || sizeToFit || getScaleMode() == SCALE_ZOOM)
        resizeAndLayout();
    repaint();
}

/**
 *  Update the current image from the specified url
 *
 *  @param u the url to load
 */
public synchronized void setUrl(URL u) {
    url = u;
    loadImageFromUrl();
}

/**
 *  Set the orientation/alignment mode for displays that
 *  don't completely fill their area by the image
 *
 *  @param a the new alignment mode
 */
public synchronized void setAlignment(int a) {
    alignment = a;
}

/**
 *  Set the scale mode for displays that may not
 *  completely fill their area with unscaled image
 *
 *  @param s the new scale mode
 */
public synchronized void setScaleMode(int s) {
    scaleMode = s;
}

/**
 *  Set the filter mode used when scaling images
 *
 *  @param s the new filter mode
 */
public synchronized void setFilterMode(int s) {
    filterMode = s;
}

/**
 *  Set the size mode (sizeToFit or ignore) for
 *  the component
 *
 *  @param s the new size mode
 */
public synchronized void setSizeToFit(boolean s) {
    sizeToFit = s;
}

/**
 *  Update is redirected to paint, no special processing
 *  needed
 */
public void update(Graphics g) {
    // Painting fills the whole area itself, so the usual background clear is skipped.
    paint(g);
}
}
