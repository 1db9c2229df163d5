/*
 * Implements a two-factor scaling operation for JAI in rendered and renderable modes, registered
 * under the name held in z. Rendered creation builds sf from the source, a layout resolved from
 * the hints, and scale factors from parameters 0 and 1. The renderable path instead folds those
 * factors into the render context and the bounds.
 */
package com.sun.media.jai.d;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;

public class xd extends javax.media.jai.CRIFImpl {

    /**
     * Set by the static initializer before any constructor runs, so super(z) receives the decoded
     * name.
     */
    private static String z;

    // Decodes the operation name passed to the superclass.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char current = chars[index];
            int key;
            // The key repeats every five characters, so index 7 uses the same key as index 2.
            switch(index % 5) {
            case 0:
                key = 39;
                break;
            case 1:
                key = 65;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 54;
                break;
            default:
                key = 124;
            }

            chars[index] = (char)(current ^ key);
        }

        z = (new String(chars)).intern();
    }

    public xd() {
        super(z);
    }

    public RenderedImage create(ParameterBlock block, RenderingHints hints) {
        javax.media.jai.ImageLayout layout = com.sun.media.jai.scale.RenderHintsResolver.resolve(hints);
        RenderedImage source = block.getRenderedSource(0);
        double scaleX = block.getDoubleParameter(0);
        double scaleY = block.getDoubleParameter(1);
        boolean identity = scaleX == 1.0D;
        if (pb.a == 0) {
            if (identity) {
                identity = scaleY == 1.0D;
            }
        }

        // A scale of 1.0 on both axes returns the source object itself, and no sf is built.
        if (identity) {
            return source;
        }

        return new sf(source, layout, hints, scaleX, scaleY);
    }

    public RenderedImage create(RenderContext context, ParameterBlock block) {
        // The source arrives rendered with the context from mapRenderContext, which already
        // carries the scale, so it is returned unchanged.
        return block.getRenderedSource(0);
    }

    public RenderContext mapRenderContext(int index, RenderContext context, ParameterBlock block, RenderableImage image) {
        double scaleX = block.getDoubleParameter(0);
        double scaleY = block.getDoubleParameter(1);
        AffineTransform scale = new AffineTransform(scaleX, 0.0D, 0.0D, scaleY, 0.0D, 0.0D);
        // Cloned so the caller's context stays untouched; concatenate applies the scale before the
        // existing transform, so factors 2 and 3 on an identity context map (1,1) to (2,3).
        RenderContext mapped = (RenderContext)context.clone();
        AffineTransform transform = mapped.getTransform();
        transform.concatenate(scale);
        mapped.setTransform(transform);
        return mapped;
    }

    public Rectangle2D getBounds2D(ParameterBlock block) {
        RenderableImage source = block.getRenderableSource(0);
        double scaleX = block.getDoubleParameter(0);
        double scaleY = block.getDoubleParameter(1);
        float minX = source.getMinX();
        float minY = source.getMinY();
        float width = source.getWidth();
        float height = source.getHeight();
        // Origin and size are each multiplied by their axis factor: minX 10 and width 100 at
        // scaleX 2 give x 20 and width 200.
        return new Rectangle2D.Float((float)((double)minX * scaleX), (float)((double)minY * scaleY), (float)((double)width * scaleX), (float)((double)height * scaleY));
    }
}
