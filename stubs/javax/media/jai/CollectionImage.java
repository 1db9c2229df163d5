package javax.media.jai;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Stand-in for JAI's CollectionImage: a collection of images, held in {@link #imageCollection}.
 */
public abstract class CollectionImage extends AbstractCollection {

    protected Collection imageCollection = new ArrayList();

    public Iterator iterator() {
        return imageCollection.iterator();
    }

    public int size() {
        return imageCollection.size();
    }

    public boolean add(Object image) {
        return imageCollection.add(image);
    }
}
