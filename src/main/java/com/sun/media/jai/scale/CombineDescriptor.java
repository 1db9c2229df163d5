package com.sun.media.jai.scale;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.CRIFImpl;
import javax.media.jai.ImageLayout;

public class CombineDescriptor extends CRIFImpl {
  /** Constructor. */
  public CombineDescriptor() {
    super(operationName);
  }

  /**
   * Returns a new image combining the given two sources with the given RenderingHints.
   *
   * @param block The <code>ParameterBlock</code> containing the two sources.
   * @param hints The <code>RenderingHints</code> to be associated with the resulting <code>RenderedImage</code>.
   * @return The resulting <code>RenderedImage</code>.
   */
  public RenderedImage create(ParameterBlock block, RenderingHints hints) {
    ImageLayout extender = RenderHintsResolver.resolve(hints);
    return new CombineOpImage(block.getRenderedSource(0), block.getRenderedSource(1), hints, extender);
  }

  private static final String operationName;
  static {
    // Decodes the operation name with a five-character XOR key
    char[] _x = "".toCharArray();
    int _i = 0;
    while (_i < _x.length) {
      _x[_i] ^= _i % 5 == 0 ? 'I' : _i % 5 == 1 ? '&' : _i % 5 == 2 ? '\u0019' : _i % 5 == 3 ? '\u0001' : 'm';
      ++_i;
    }
    operationName = new String(_x).intern();
  }

}
