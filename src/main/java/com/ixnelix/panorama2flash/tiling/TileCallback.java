/*
 * Single-method callback that receives an object and two ints.
 */
package com.ixnelix.panorama2flash.tiling;

public interface TileCallback {

	public abstract void onTile(Object obj, int i, int j);
}
