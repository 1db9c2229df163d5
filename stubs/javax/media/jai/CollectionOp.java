package javax.media.jai;

/**
 * Stand-in for JAI's CollectionOp: the node of a collection operation, handed to a factory's update.
 */
public class CollectionOp extends CollectionImage {
}
