package com.sun.media.jai.scale;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageFunction;
import javax.media.jai.ImageLayout;

public class TiledImageFactory implements RenderedImageFactory {

  /**
   * Creates a new image from the specified parameters.
   *
   * @param paramBlock The <code>ParameterBlock</code> containing the image function and the parameters of the operation
   *                   to be created.
   * @param hints      The <code>RenderingHints</code> to be associated with the resulting <code>RenderedImage</code>.
   * @return The resulting <code>RenderedImage</code>.
   */
  public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints) {
    ImageLayout extender = RenderHintsResolver.resolve(hints);

    // Retrieve the image function
    ImageFunction layout = (ImageFunction) paramBlock.getObjectParameter(0);

    // Number of bands required by the function (doubled for complex values)
    int NB = (layout.isComplex() ? 2 * layout.getNumElements() : layout.getNumElements());

    // A sample model in the layout hint (mask 256) must have the required number of bands
    if (extender != null && extender.isValid(256)) {
      if (extender.getSampleModel(null).getNumBands() != NB) {
        throw new RuntimeException(MessageUtil.get(TiledImageFactory.operationName));
      }
    }

    // Retrieve the origin from the layout hint (masks 1 and 2)
    int x0 = 0;
    int y0 = 0;
    if (extender != null) {
      if (extender.isValid(1)) {
        x0 = extender.getMinX((RenderedImage) null);
      }
      if (extender.isValid(2)) {
        y0 = extender.getMinY((RenderedImage) null);
      }
    }

    // Retrieve the size
    int width = paramBlock.getIntParameter(1);
    int height = paramBlock.getIntParameter(2);

    // Retrieve the float parameters
    float minX = paramBlock.getFloatParameter(3);
    float minY = paramBlock.getFloatParameter(4);
    float maxX = paramBlock.getFloatParameter(5);
    float maxY = paramBlock.getFloatParameter(6);

    // Instantiate the operation
    return new FunctionOpImage(layout, x0, y0, width, height, minX, minY, maxX, maxY, hints, extender);
  }

  private static final String operationName;
  static {
    // Decodes the message key with a five-character XOR key
    char[] _x = "".toCharArray();
    int _i = 0;
    while (_i < _x.length) {
      _x[_i] ^= _i % 5 == 0 ? 'l' : _i % 5 == 1 ? 'V' : _i % 5 == 2 ? 'Y' : _i % 5 == 3 ? '=' : 'N';
      ++_i;
    }
    operationName = new String(_x).intern();
  }

}
