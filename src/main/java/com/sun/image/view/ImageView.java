package com.sun.image.view;

import com.sun.image.encoding.EncoderException;
import com.sun.image.encoding.ImageFactory2;
import com.sun.image.encoding.ImageLoader;
import com.sun.image.encoding.ImageProducerSource;
import com.sun.image.dither.ImageLoadHelper;
import com.sun.image.dither.ProgressListener;
import com.sun.image.indexed.ImageSource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ImageProducer;
import java.net.URL;

/**
 * An image display and layout component.
 */

public class ImageView extends Container {

    public static final int MODE_FLAG_SMOOTH = 2;

    public static final int MODE_FLAG_FLIP = 4;

    public static final int MODE_FLAG_ROTATE = 8;

    public static final int MODE_FLAG_CROP = 16;

    public static final int MODE_FLAG_SCALE_DOWN = MODE_FLAG_SMOOTH | MODE_FLAG_ROTATE;

    public static final int MODE_FLAG_SCALE_UP = MODE_FLAG_SMOOTH | MODE_FLAG_CROP;

    public static final int MODE_FLAG_PAD = MODE_FLAG_ROTATE | MODE_FLAG_FLIP;

    public static final int MODE_FLAG_TRIM = MODE_FLAG_FLIP | MODE_FLAG_CROP;

    public static final int LAYOUT_SIMPLE = 0;

    public static final int LAYOUT_TILED = 0;

    public static final int LAYOUT_CENTER = 1;

    public static final int LAYOUT_STRETCH = 2;

    public static final int LAYOUT_FIT = 3;

    public static final int LAYOUT_SCALED = 4;

    public static final int LAYOUT_CLIPPED = 5;

    public static final int LAYOUT_FULL = 6;

    public static final int LAYOUT_DEFAULT = 7;

    public static final int ALIGN_START = 1;

    public static final int ALIGN_END = 4;

    public static final int ALIGN_NONE = 0;

    public static final int ALIGN_CENTER = 1;

    protected transient Image image;

    protected transient ImageProducer imageProducer;

    protected transient URL url;

    protected boolean keepAspect = true;

    protected int scaleMode = -1;

    protected ImageViewable layoutStrategy;

    protected int rotation = 0;

    protected int layoutMode = ImageView.LAYOUT_DEFAULT;

    protected int borderWidth = 1;

    protected ProgressListener errorListener;

    protected int loadFlags;

    protected boolean dithered = false;

    protected ImageQueue loader;

    private static String constraint;

    static {
        // Decodes the constraint under which the layout component is added.
        char[] charArray = "".toCharArray();
        for (int keyCounter = 0; keyCounter < charArray.length; keyCounter++) {
            charArray[keyCounter] = (char) (charArray[keyCounter] ^ ((keyCounter % 5) == 0 ? 26
                    : (keyCounter % 5) == 1 ? 42
                    : (keyCounter % 5) == 2 ? 34
                    : (keyCounter % 5) == 3 ? 125
                    : 101));
        }
        constraint = new String(charArray).intern();
    }

    /**
     * Creates an ImageView with the default layout mode.
     */
    public ImageView() {
        super();
        setLayout(new BorderLayout());
        setLayoutMode(ImageView.LAYOUT_DEFAULT);
    }

    /**
     * Creates an ImageView with the specified layout mode
     */
    public ImageView(int mode) {
        super();

        setLayout(new BorderLayout());
        setLayoutMode(mode);
    }

    /**
     * Create an ImageView from an existing Image.
     */
    public ImageView(Image image) {
        this();
        setImage(image);
    }

    /**
     * Create an ImageView from a path.
     */
    public ImageView(String path) {
        this();
        loadPath(path);
    }

    /**
     * Create an ImageView from a url.
     */
    public ImageView(URL url) {
        this();
        this.url = url;
        loadUrl(url);
    }

    private synchronized void updateSize() {
        boolean skipChecks = ImageView2.skipChecks;
        Container p = this;
        if (!skipChecks) {
            if (image == null) {
                return;
            }

            resize(new Dimension(image.getWidth(this), image.getHeight(this)));
            p = getParent();
            if (p == null) {
                return;
            }
            p.invalidate();
        }
        p.layout();
    }

    /**
     * Steps back through the current {@link ImageQueue} as far as possible
     * and displays the last image reached.
     *
     * @see #showNext
     * @see #showPrevious
     */
    public void processQueue() {
        boolean skipChecks = ImageView2.skipChecks;
        if (loader == null) {
            return;
        }
        ImageSource src = null;
        while (true) {
            if (loader.hasPrevious()) {
                src = loader.previous();
            } else if (!skipChecks) {
                if (src != null) {
                    setImageSource(src);
                }
                return;
            }
        }
    }

    /**
     * Get the current scale mode.
     */
    public int getScaleMode() {
        return scaleMode;
    }

    /**
     * Gets the current Image.
     * If only an ImageProducer has been set, the image is created from it
     * and a wait is forced until it is loaded.
     * Returns null if neither is set.
     */
    public Image getImage() {
        boolean skipChecks = ImageView2.skipChecks;
        if (!skipChecks) {
            if (image != null) {
                return image;
            }

            if (imageProducer == null) {
                return null;
            }
            image = createImage(imageProducer);
            ImageLoadHelper.waitForImage(image);
        }

        return image;
    }

    /**
     * The current url or null if one hasn't been set
     */
    public URL getUrl() {
        return url;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * The current layout strategy
     *
     * @see #setLayoutStrategy
     * @see #createLayout
     */
    public ImageViewable getLayoutStrategy() {
        return layoutStrategy;
    }

    /**
     * Create a layout according to layoutmode.
     * Used whenever a new layout mode is set.
     *
     * @return The newly created and assigned layout.
     * @see #setLayoutMode
     * @see #setLayoutStrategy
     */
    protected ImageViewable createLayout(int mode) {
        boolean skipChecks = ImageView2.skipChecks;
        if (skipChecks) {
            if (mode == ImageView.LAYOUT_FIT) {
                layoutStrategy = new SmoothImageView(this);
            }
            if (mode == ImageView.LAYOUT_SCALED) {
                layoutStrategy = new ClippedLayout(this);
            }
            return layoutStrategy;
        }
        if (mode == ImageView.LAYOUT_FIT) {
            layoutStrategy = new ScrollingImageView(this);
            return layoutStrategy;
        }
        if (mode == ImageView.LAYOUT_CENTER) {
            layoutStrategy = new ClippedImageView(this);
            return layoutStrategy;
        }
        if (mode == ImageView.LAYOUT_STRETCH) {
            layoutStrategy = new SmoothImageView(this);
            return layoutStrategy;
        }
        if (mode == ImageView.LAYOUT_SIMPLE) {
            layoutStrategy = new AreaAveragingView(this);
            return layoutStrategy;
        }
        if (mode == ImageView.LAYOUT_SCALED) {
            layoutStrategy = new ScrollableImageView(this);
            return layoutStrategy;
        }
        if (mode == ImageView.LAYOUT_CLIPPED) {
            layoutStrategy = new TiledImageView(this);
            return layoutStrategy;
        }
        if (mode == ImageView.LAYOUT_DEFAULT) {
            layoutStrategy = new ClippedLayout(this);
        }
        return layoutStrategy;
    }

    /**
     * The current layout mode
     *
     * @see #setLayoutMode
     */
    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * The current border width
     * The default width is one pixel
     *
     * @see #setBorderWidth
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * True if this image should be scaled keeping the aspect ratio.
     *
     * @see #setKeepAspect
     */
    public boolean isKeepAspect() {
        return keepAspect;
    }

    /**
     * Returns true if the current {@link ImageQueue} has a next image
     */
    public boolean isLoading() {
        return (!ImageView2.skipChecks) ? loader != null && loader.hasNext() : loader.hasNext();
    }

    /**
     * Returns true if the current {@link ImageQueue} has a previous image
     */
    public boolean isReady() {

        return ((!ImageView2.skipChecks)) ? loader != null && loader.hasPrevious() : loader.hasPrevious();
    }

    /**
     * Steps forward through the current {@link ImageQueue} as far as possible
     * and displays the last image reached.
     */
    public void processPending() {
        boolean skipChecks = ImageView2.skipChecks;
        if (loader == null) {
            return;
        }
        ImageSource src = null;
        while (true) {
            if (loader.hasNext()) {
                src = loader.next();
            } else if (!skipChecks) {
                if (src != null) {
                    setImageSource(src);
                }
                return;
            }
        }
    }

    /**
     * For use by subclasses.
     * Creates a new queue for the source and returns the producer of its next image.
     */
    protected ImageProducer createProducer(ImageProducerSource src) {
        if (!ImageView2.skipChecks) {
            if (errorListener != null) {
                src.setProgressListener(errorListener);
            }

            loader = new ImageQueue(src, false);
        }
        return loader.next().getProducer();
    }

    /**
     * Create a producer from path.
     * for use by subclasses
     */
    protected ImageProducer createProducer(String path) {
        try {
            return createProducer(ImageLoader.fromPath(path, loadFlags));
        } catch (Exception ex) {
            reportError(ex.toString());
        }
        return null;
    }

    /**
     * Create a producer from a url.
     * for use by subclasses
     */
    protected ImageProducer createProducer(URL url) {
        try {
            return createProducer(ImageLoader.fromUrl(url, loadFlags));
        } catch (Exception ex) {
            reportError(ex.toString());
        }
        return null;
    }

    /**
     * Displays the next image in the {@link ImageQueue}
     * Implemented for use by subclasses
     */
    public void showNext() {
        try {
            setImageSource(loader.next());
        } catch (Exception ignore) {
        }
    }

    /**
     * Displays the previous image in the {@link ImageQueue}.
     * Implemented for use by subclasses
     */
    public void showPrevious() {
        try {
            setImageSource(loader.previous());
        } catch (Exception ignore) {
        }
    }

    /**
     * @param dithered If true, producers set afterwards are filtered before display.
     * @see com.sun.image.encoding.ImageFactory2#filterProducer
     */
    public void setDithered(boolean dithered) {
        this.dithered = dithered;
    }

    /**
     * Sets the scale mode.
     *
     * @param scaleMode The new scale mode
     */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Set an Image for display.
     */
    public synchronized void setImage(Image img) {
        image = img;
        boolean skipChecks = ImageView2.skipChecks;
        if (skipChecks) {
            validate();
            return;
        }
        if (layoutStrategy != null)
            layoutStrategy.setImage(img);
        validate();
    }

    /**
     * Loads the image from the url and displays it if possible
     *
     * @param url The Image url.
     * @see com.sun.image.encoding.ImageLoader
     */
    public synchronized void loadUrl(URL url) {
        setProducer(createProducer(url));
    }

    /**
     * Loads the image from the path and
     * displays it if possible
     *
     * @param path The file name of the image to display.
     * @see com.sun.image.encoding.ImageLoader
     */
    public synchronized void loadPath(String path) {
        setProducer(createProducer(path));
    }

    /**
     * Sets an imageProducer to use as image source.
     * The ImageProducer is filtered when dithering is enabled.
     *
     * @see #setDithered
     * @see com.sun.image.encoding.ImageFactory2#filterProducer
     */
    public void setProducer(ImageProducer producer) {
        image = null;
        if (layoutStrategy != null) {
            if (producer != null) {
                if (ImageView2.skipChecks) {
                    validate();
                    return;
                }
                if (dithered) {
                    try {
                        producer = ImageFactory2.filterProducer(ImageLoader.createSource(producer));
                    } catch (EncoderException ignore) {
                        producer = null;
                    }
                }
            }

            imageProducer = producer;
            layoutStrategy.setProducer(producer);
            invalidate();
            validate();
        }
    }

    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
        if (!ImageView2.skipChecks) {
            if (layoutStrategy == null) {
                return;
            }
        }
        layoutStrategy.refresh();
    }

    /**
     * Set the flags with which images will be loaded by this class.
     * Flag 2 is always cleared.
     */
    public void setLoadFlags(int flags) {
        loadFlags = flags;
        loadFlags &= ~2;
    }

    /**
     * If set, errorListener will receive error callbacks.
     *
     * @see com.sun.image.dither.ProgressListener#onStatus
     */
    public void setErrorListener(ProgressListener listener) {
        errorListener = listener;
    }

    /**
     * Set a queued image for display.
     * Its producer is filtered when dithering is enabled.
     *
     * @see #showPrevious
     * @see #showNext
     * @see #setProducer
     */
    public void setImageSource(ImageSource src) {
        setProducer(!ImageView2.skipChecks ? (src == null ? null : src.getProducer()) : src.getProducer());
    }

    /**
     * Set a layout strategy directly.
     *
     * @see #createLayout
     */
    public void setLayoutStrategy(ImageViewable layout) {
        boolean skipChecks = ImageView2.skipChecks;
        layoutStrategy = layout;
        if (skipChecks) {
            validate();
            return;
        }
        if (image != null) {
            layout.setImage(image);
        } else if (imageProducer != null)
            layout.setProducer(imageProducer);
        removeAll();
        add(layout.getComponent(),
                constraint.length() == 0 ? null : constraint);
        invalidate();
        validate();
    }

    /**
     * Determines how images are resized to fill the components display area.
     *
     * @param layout One of the LAYOUT_XXX constants.
     * @see #setLayoutStrategy
     */
    public synchronized void setLayoutMode(int layout) {
        boolean skipChecks = ImageView2.skipChecks;
        layoutMode = layout;
        layoutStrategy = createLayout(layoutMode);
        layoutStrategy.getComponent().setBackground(
                getBackground());
        layoutStrategy.getComponent().setForeground(
                getForeground());
        setLayoutStrategy(layoutStrategy);
        if (!skipChecks) {
            if (image != null) {
                layoutStrategy.setImage(image);
                return;
            }
            if (imageProducer == null) {
                return;
            }
        }
        layoutStrategy.setProducer(imageProducer);
    }

    /**
     * Set the border width in pixels to surround the image with
     * Defaults to one
     *
     * @see #getBorderWidth
     */
    public synchronized void setBorderWidth(int value) {
        borderWidth = value;
    }

    /**
     * Set to true if the aspect ratio should be kept while
     * scaling or simply fill the rectangle.
     * Defaults to true.
     *
     * @see #isKeepAspect
     */
    public synchronized void setKeepAspect(boolean value) {
        keepAspect = value;
    }

    /**
     * For use by subclasses
     */
    protected void reportError(String err) {
        if (!ImageView2.skipChecks) {
            if (errorListener == null)
                return;
        }
        errorListener.onStatus(err);
    }
}
