/*
 * Renderable mode renders at the identity, then applies the context's transform through
 * AffineTransformOp. Bounds come from the first renderable source.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ContextualRenderedImageFactory;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;

/**
 * Stand-in for JAI's CRIFImpl: a factory for an operation in both modes. Renderable mode renders the
 * operation at the identity and then applies the context's transform.
 */
public abstract class CRIFImpl implements ContextualRenderedImageFactory {

    protected String operationName;

    public CRIFImpl(String operationName) {
        this.operationName = operationName;
    }

    public abstract RenderedImage create(ParameterBlock args, RenderingHints hints);

    public RenderedImage create(RenderContext context, ParameterBlock args) {
        RenderedImage image = create(args, context.getRenderingHints());
        AffineTransform at = context.getTransform();
        if (image == null || at.isIdentity())
            return image;
        // The copy sits in a raster based at zero, so a BufferedImage can wrap it whatever the
        // image's origin.
        WritableRaster data = image.getData().createCompatibleWritableRaster(image.getWidth(), image.getHeight());
        image.copyData(data.createWritableTranslatedChild(image.getMinX(), image.getMinY()));
        BufferedImage buffered = new BufferedImage(image.getColorModel(), data, false, null);
        return new AffineTransformOp(at, context.getRenderingHints()).filter(buffered, null);
    }

    public RenderContext mapRenderContext(int index, RenderContext context, ParameterBlock args,
            RenderableImage image) {
        return context;
    }

    public Rectangle2D getBounds2D(ParameterBlock args) {
        RenderableImage source = args.getRenderableSource(0);
        return new Rectangle2D.Float(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight());
    }

    public Object getProperty(ParameterBlock args, String name) {
        return java.awt.Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        return null;
    }

    public boolean isDynamic() {
        return false;
    }
}
