/*
 * Forwards progress reports to its `TileWorker`'s listener for one tile index; only `report` does
 * anything.
 */
package com.ixnelix.panorama2flash.tiling;

class TileProgressListener implements ProgressCallback {

	final TileWorker owner;

	private int tileIndex;

	public TileProgressListener(TileWorker tileworker, int index) {
		owner = tileworker;
		tileIndex = index;
	}

	/**
	 * Maps percent `i` onto 10 to 100; e.g. 50 gives 45 + 10 = 55.
	 */
	public void report(int i, String s, int j) {
		TileWorker.getListener(owner).onTile(
				(int) (i * 0.90000000000000002D) + 10,
				tileIndex, 3);
	}

	public void finish() {
	}

	public void reset() {
	}

	public void setPercent(int i) {
	}
}
