package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Vector;

/**
 * Stand-in for JAI's RenderedOp: an operation node that renders through its registered factory the
 * first time its image is asked for, then answers as that image.
 */
public class RenderedOp implements RenderedImage {

    /**
     * This node implements only RenderedImage, unlike JAI's RenderedOp, which extends PlanarImage,
     * so methods such as getBounds and getExtendedData are not available on it here.
     */
    private final String name;
    private final java.awt.image.renderable.RenderedImageFactory factory;
    private final ParameterBlock args;
    private final RenderingHints hints;
    private RenderedImage rendering;

    public RenderedOp(String name, ParameterBlock args, RenderingHints hints) {
        this(name, null, args, hints);
    }

    /** A node rendered by the factory given rather than the registry's (an operation with no descriptor). */
    public RenderedOp(java.awt.image.renderable.RenderedImageFactory factory, ParameterBlock args,
            RenderingHints hints) {
        this(null, factory, args, hints);
    }

    private RenderedOp(String name, java.awt.image.renderable.RenderedImageFactory factory, ParameterBlock args,
            RenderingHints hints) {
        this.name = name;
        this.factory = factory;
        this.args = args;
        this.hints = hints;
    }

    public Object getSourceImage(int index) {
        return args.getSource(index);
    }

    public synchronized RenderedImage getRendering() {
        if (rendering == null) {
            java.awt.image.renderable.RenderedImageFactory f = factory != null ? factory : JAI.getFactory(name);
            if (f == null)
                throw new IllegalArgumentException(name);
            rendering = f.create(args, hints);
        }
        return rendering;
    }

    public Vector getSources() {
        return getRendering().getSources();
    }

    public Object getProperty(String property) {
        return getRendering().getProperty(property);
    }

    public String[] getPropertyNames() {
        return getRendering().getPropertyNames();
    }

    public ColorModel getColorModel() {
        return getRendering().getColorModel();
    }

    public SampleModel getSampleModel() {
        return getRendering().getSampleModel();
    }

    public int getWidth() {
        return getRendering().getWidth();
    }

    public int getHeight() {
        return getRendering().getHeight();
    }

    public int getMinX() {
        return getRendering().getMinX();
    }

    public int getMinY() {
        return getRendering().getMinY();
    }

    public int getNumXTiles() {
        return getRendering().getNumXTiles();
    }

    public int getNumYTiles() {
        return getRendering().getNumYTiles();
    }

    public int getMinTileX() {
        return getRendering().getMinTileX();
    }

    public int getMinTileY() {
        return getRendering().getMinTileY();
    }

    public int getTileWidth() {
        return getRendering().getTileWidth();
    }

    public int getTileHeight() {
        return getRendering().getTileHeight();
    }

    public int getTileGridXOffset() {
        return getRendering().getTileGridXOffset();
    }

    public int getTileGridYOffset() {
        return getRendering().getTileGridYOffset();
    }

    public Raster getTile(int tileX, int tileY) {
        return getRendering().getTile(tileX, tileY);
    }

    public Raster getData() {
        return getRendering().getData();
    }

    public Raster getData(Rectangle rect) {
        return getRendering().getData(rect);
    }

    public WritableRaster copyData(WritableRaster raster) {
        return getRendering().copyData(raster);
    }
}
