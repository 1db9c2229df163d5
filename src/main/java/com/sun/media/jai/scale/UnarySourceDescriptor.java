package com.sun.media.jai.scale;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.CRIFImpl;
import javax.media.jai.ImageLayout;

public class UnarySourceDescriptor extends CRIFImpl {
  /** Constructor. */
  public UnarySourceDescriptor() {
    super(operationName);
  }

  /**
   * Returns a new image from the given source and RenderingHints.
   *
   * @param block  The <code>ParameterBlock</code> containing the source.
   * @param renderHint The <code>RenderingHints</code> to be associated with the resulting <code>RenderedImage</code>.
   * @return The resulting <code>RenderedImage</code>.
   */
  public RenderedImage create(ParameterBlock block, RenderingHints renderHint) {
    ImageLayout extender = RenderHintsResolver.resolve(renderHint);
    return new UnarySourceOpImage(block.getRenderedSource(0), renderHint, extender);
  }

  private static final String operationName;
  static {
    // Decodes the operation name with a five-character XOR key
    char[] _x = "".toCharArray();
    int _i = 0;
    while (_i < _x.length) {
      _x[_i] ^= _i % 5 == 0 ? '\u001a' : _i % 5 == 1 ? '\u001d' : _i % 5 == 2 ? '\\' : _i % 5 == 3 ? 'f' : 'Z';
      ++_i;
    }
    operationName = new String(_x).intern();
  }

}
