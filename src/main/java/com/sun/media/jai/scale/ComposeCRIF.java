package com.sun.media.jai.scale;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;

/**
 * The ComposeCRIF class creates renderings of an operation on two
 * sources with alpha images and a destination alpha mode, in rendered
 * and in renderable mode.
 *
 */
public class ComposeCRIF extends javax.media.jai.CRIFImpl {

    static {
	char[] nameArray = "".toCharArray();
	for(int c = 0; c < nameArray.length; c++) {
	    nameArray[c] ^= (c%5 == 0) ? '+' :
			    (c%5 == 1) ? ':' :
			    (c%5 == 2) ? '{' :
			    (c%5 == 3) ? 'R' : 18;
	}
	opName = (new String(nameArray)).intern();
    }

    private static String opName;

    /**
     * Constructor.
     */
    public ComposeCRIF() {
        super(opName);
    }

    /**
     * Create a RenderedImage capable of performing the operation.
     *
     * @param args A ParameterBlock containing the two sources and
     *             the four operation parameters.
     *
     * @param hints A RenderingHints object containing hints.
     *
     * @return A RenderedImage containing the operation.
     */
    public RenderedImage create(ParameterBlock args, RenderingHints hints) {

        // Get RenderingHints.
        javax.media.jai.ImageLayout hintsMap = RenderHintsResolver.resolve(hints);

        // Extract input image and parameters from the ParameterBlock
        RenderedImage leftImage = args.getRenderedSource(0);
        RenderedImage rightImage = args.getRenderedSource(1);
        RenderedImage alphaImage = (RenderedImage)args.getObjectParameter(0);
        RenderedImage maskImage = args.getObjectParameter(1) != null ?
                (RenderedImage)args.getObjectParameter(1) : null;
        boolean isAlphaPremultiplied = ((Boolean)args.getObjectParameter(2)).booleanValue();
        javax.media.jai.EnumeratedParameter op = (javax.media.jai.EnumeratedParameter)args.getObjectParameter(3);

        // Based on the op, create the RenderedImage
        RenderedImage dest;
        if (op.equals(javax.media.jai.c.qb.o)) {
            // Compose operator
            dest = new ComposeOpImage(leftImage, rightImage, hints, hintsMap,
                                      alphaImage,
                                      maskImage,
                                      isAlphaPremultiplied);
        } else {
            // Compose extended operators
            dest = new ComposeExtOpImage(leftImage, rightImage, hints, hintsMap,
                                         alphaImage,
                                         maskImage,
                                         isAlphaPremultiplied,
                                         op.equals(javax.media.jai.c.qb.p));
        }

        return dest;
    }

    /**
     * Create a RenderedImage capable of performing the operation.
     *
     * @param renderContext The new RenderContext to use.
     * @param pb A ParameterBlock containing the two sources and
     *             the parameters.
     *
     * @return A RenderedImage containing the operation.
     */
    public RenderedImage create(RenderContext renderContext, 
                                ParameterBlock pb) {

	// Get the sources.
        RenderableImage leftImage = (RenderableImage)pb.getObjectParameter(0);
        RenderableImage rightImage = (RenderableImage)pb.getObjectParameter(1);

        // Set the rendering on the Renderable sources and
        // replace the sources with these renderings.
        RenderedImage rdLeftImage = leftImage.createRendering(renderContext);
        RenderedImage rdRightImage = rightImage.createRendering(renderContext);
        ParameterBlock newParBlk = 
            (ParameterBlock)pb.clone();
        newParBlk.set(rdLeftImage,0);   // source needs updated rendering
        newParBlk.set(rdRightImage,1);  // source needs updated rendering

	return javax.media.jai.JAI.create(opName, newParBlk, 
                                          renderContext.getRenderingHints());
    }
}
