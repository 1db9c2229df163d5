package com.sun.media.jai.scale;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.CRIFImpl;
import javax.media.jai.ImageLayout;

public class DualSourceDescriptor extends CRIFImpl {
  /** Constructor. */
  public DualSourceDescriptor() {
    super(operationName);
  }

  /**
   * Returns a new image from the given two sources and RenderingHints.
   *
   * @param block0 The <code>ParameterBlock</code> containing the two sources.
   * @param hints  The <code>RenderingHints</code> to be associated with the resulting <code>RenderedImage</code>.
   * @return The resulting <code>RenderedImage</code>.
   */
  public RenderedImage create(ParameterBlock block0, RenderingHints hints) {
    ImageLayout extender = RenderHintsResolver.resolve(hints);
    return new DualSourceOpImage(block0.getRenderedSource(0), block0.getRenderedSource(1), hints, extender);
  }

  private static final String operationName;
  static {
    // Decodes the operation name with a five-character XOR key
    char[] _x = "".toCharArray();
    int _i = 0;
    while (_i < _x.length) {
      _x[_i] ^= _i % 5 == 0 ? 'E' : _i % 5 == 1 ? 'k' : _i % 5 == 2 ? '+' : _i % 5 == 3 ? 'j' : '6';
      ++_i;
    }
    operationName = new String(_x).intern();
  }

}
