/*
 * Base for a cache slot: it records which image tile the slot holds, whether it was changed since
 * loading, and when it was last used. Subclasses supply load and save. Timestamp access is
 * synchronized; index and in-use access are not.
 */
package com.sun.tilecache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Tile {
	protected int index;
	protected boolean inUse;
	protected long timestamp;
	
	// when set, the loops of the tile classes skip their first bound check
	public static boolean
		fastPath;

	public int getIndex() {
		return index;
	}

	public boolean isInUse() {
		return inUse;
	}
	
	public synchronized long getTimestamp() {
		return timestamp;
	}
	
	public abstract void load(InputStream in) throws IOException;
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setInUse(boolean inuse) {
		this.inUse = inuse;
	}	
	
	public synchronized void touch() {
		timestamp = System.currentTimeMillis();
	}
	
	public abstract void save(OutputStream out) throws IOException;
}
