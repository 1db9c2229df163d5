package com.sun.media.jai.rmi;

import java.io.Serializable;

/**
 * The serialised form of a raster's state in a call to the remote imaging service ({@link m}); no server is
 * in this tree, so none is ever received.
 */
public class RasterProxy implements Serializable {
}
