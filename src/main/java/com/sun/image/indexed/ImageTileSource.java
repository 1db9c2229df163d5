/*
 * Combines the ImageSource and TileSink roles in one type, adding no members of its own.
 */
package com.sun.image.indexed;

import com.sun.image.encoding.TileSink;

public interface ImageTileSource extends ImageSource, TileSink
{
}
