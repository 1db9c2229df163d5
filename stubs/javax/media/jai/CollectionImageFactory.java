package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

/**
 * Stand-in for JAI's CollectionImageFactory: makes an operation's collection of images, and may
 * update an earlier one when the arguments change.
 */
public interface CollectionImageFactory {

    CollectionImage create(ParameterBlock args, RenderingHints hints);

    CollectionImage update(ParameterBlock oldArgs, RenderingHints oldHints, ParameterBlock newArgs,
            RenderingHints newHints, CollectionImage oldRendering, CollectionOp op);
}
