package com.sun.media.jai.scale;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.media.jai.CollectionImage;
import javax.media.jai.CollectionImageFactory;
import javax.media.jai.CollectionOp;
import javax.media.jai.RenderedOp;

public class CollectionOpFactory implements CollectionImageFactory {

  /**
   * Returns a new collection image from the given <code>ParameterBlock</code> and <code>RenderingHints</code>.
   *
   * @param paramBlock The <code>ParameterBlock</code> containing the source collection and the parameter of the collection
   *     to be created.
   * @param hints The <code>RenderingHints</code> to be associated with the resulting collection.
   * @return A new collection image.
   */
  public CollectionImage create(ParameterBlock paramBlock, RenderingHints hints) {
    Collection preferedOps = (Collection) paramBlock.getSource(0);
    double[] scales = (double[]) paramBlock.getObjectParameter(0);
    return new SourceCollectionImage(preferedOps, hints, scales);
  }

  /**
   * Returns a new merged collection image when both <code>ParameterBlock</code>s have the same parameter, the hints are
   * equal and the source collections have children in common; otherwise returns <code>null</code>.
   *
   * @param block0 The first <code>ParameterBlock</code>.
   * @param hints The first <code>RenderingHints</code>.
   * @param block1 The second <code>ParameterBlock</code>.
   * @param asdf The second <code>RenderingHints</code>.
   * @param opCol0 The old rendering.
   * @param opCol1 The <code>CollectionOp</code>.
   * @return A new merged collection image or <code>null</code>.
   */
  public CollectionImage update(ParameterBlock block0, RenderingHints hints, ParameterBlock block1, RenderingHints asdf,
      CollectionImage opCol0, CollectionOp opCol1) {
    CollectionImage result = null;

    // Test if they have the same parameter and the same hints
    if (block0.getObjectParameter(0).equals(block1.getObjectParameter(0))
        && (hints == null ? asdf == null : hints.equals(asdf))) {
      Collection ages = (Collection) block0.getSource(0);
      Collection boys = (Collection) block1.getSource(0);
      double[] scales0 = (double[]) block0.getObjectParameter(0);

      // Find children images common to the old and the new source collections
      ArrayList commonChildren = new ArrayList();
      for (Iterator oldChilds = ages.iterator(); oldChilds.hasNext(); ) {
        Object oldChild = oldChilds.next();
        if (boys.contains(oldChild)) commonChildren.add(oldChild);
      }

      if (commonChildren.size() == 0) return result;

      // Keep the old operations whose source is a common child
      ArrayList selfScalers = new ArrayList(commonChildren.size());
      for (Iterator oldChilds = opCol0.iterator(); oldChilds.hasNext(); ) {
        RenderedOp thisOp = (RenderedOp) oldChilds.next();
        if (commonChildren.contains(thisOp.getSourceImage(0))) selfScalers.add(thisOp);
      }

      // Create the new collection and remove the operations on common children from it
      result = new SourceCollectionImage(boys, asdf, scales0);
      new ArrayList(opCol0.size() - commonChildren.size());

      for (Iterator newOps = result.iterator(); newOps.hasNext(); ) {
        RenderedOp thisOp = (RenderedOp) newOps.next();
        if (commonChildren.contains(thisOp.getSourceImage(0))) newOps.remove();
      }

      // Add the kept old operations to the new collection
      for (Iterator ori = selfScalers.iterator(); ori.hasNext(); ) {
        result.add(ori.next());
      }
    }
    return result;
  }
}
