package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.util.Vector;

/**
 * Stand-in for JAI's RenderableOp: an operation node in renderable mode. No renderable factory is
 * registered, so it has no size and renders nothing.
 */
public class RenderableOp implements RenderableImage {

    private final String name;
    private final ParameterBlock args;

    public RenderableOp(String name, ParameterBlock args) {
        this.name = name;
        this.args = args;
    }

    public Vector<RenderableImage> getSources() {
        Vector<RenderableImage> sources = new Vector<RenderableImage>();
        for (Object source : args.getSources())
            if (source instanceof RenderableImage)
                sources.add((RenderableImage) source);
        return sources;
    }

    public Object getProperty(String property) {
        return java.awt.Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        return null;
    }

    public boolean isDynamic() {
        return false;
    }

    /**
     * The size and origin are always 0 in this stub, unlike JAI, whose RenderableOp takes them
     * from the operation's renderable bounds.
     */
    public float getWidth() {
        return 0;
    }

    public float getHeight() {
        return 0;
    }

    public float getMinX() {
        return 0;
    }

    public float getMinY() {
        return 0;
    }

    public RenderedImage createScaledRendering(int width, int height, RenderingHints hints) {
        return null;
    }

    public RenderedImage createDefaultRendering() {
        return null;
    }

    /**
     * Every rendering method returns null in this stub, unlike JAI, which renders the node through
     * its registered factory.
     */
    public RenderedImage createRendering(RenderContext context) {
        return null;
    }
}
