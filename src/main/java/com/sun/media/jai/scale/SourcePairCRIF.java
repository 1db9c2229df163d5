package com.sun.media.jai.scale;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

/**
 * Creates renderings of an operation on two rendered sources.
 *
 */
public class SourcePairCRIF extends javax.media.jai.CRIFImpl {

    static {
	char[] nameArray = "".toCharArray();
	for(int c = 0; c < nameArray.length; c++) {
	    nameArray[c] ^= (c%5 == 0) ? '9' :
			    (c%5 == 1) ? 's' :
			    (c%5 == 2) ? 'y' :
			    (c%5 == 3) ? '%' : 89;
	}
	opName = (new String(nameArray)).intern();
    }

    private static String opName;

    /**
     * Constructor.
     */
    public SourcePairCRIF() {
        super(opName);
    }

    /**
     * Create a RenderedImage capable of performing the operation.
     *
     * @param args A ParameterBlock containing the two sources.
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

	return new PairMergeImage(leftImage, rightImage, hints, hintsMap);
    }
}
