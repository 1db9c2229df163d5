/*
 * Keeps a small fixed set of tile slots over an image stored in an ImageDataSource and swaps tiles
 * in and out as they are requested. Subclasses supply the slots and the byte length of a tile;
 * tile n starts at byte n times that length. With fastPath clear, findTile returns a slot already
 * holding the index. Otherwise it takes the slot touched least recently, saves it first if marked
 * in use, and loads the requested tile into it. The constructor calls initialize, so tile size and
 * count are set before subclass constructors run.
 */
package com.sun.tilecache;

import com.sun.image.io.ImageDataSource;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TileCache {
	protected Dimension imageSize;
	protected Dimension tileSize;
	protected int accessCount = 0;
	protected int tileCount;
	protected int tileCapacity;
	protected ImageDataSource source;
	protected OutputStream output;
	protected InputStream input;
	 
	public TileCache(ImageDataSource source, Dimension imageSize, int tileCapacity) {
		this.source = source;
		this.imageSize = imageSize;
		this.tileCapacity = tileCapacity;
		output = source.getOutputStream();
		input = source.getInputStream();
		initialize();
	}
	
	public void saveTile(Tile tile) throws IOException {
        // Example: tile 18 with a tile length of 100000 bytes is written at byte 1800000.
        int offset = getTileLength() * tile.getIndex();
        source.seek(offset);
        tile.save(output);
        output.flush();
        tile.setInUse(false);
    }
		
	protected void initialize() {
		// Tile width is image width / 8, rounded down, and height is fixed at 200: a 1000-wide
		// image gets 125x200 tiles. Image width must be at least 8 so the tile width is nonzero.
		tileSize = new Dimension(imageSize.width / 8, 200);
		tileCount = 9;
	}
	
	public Dimension getImageSize() {
		return imageSize;
	}

	public Tile findTile(int tileIndex) throws IOException {
		boolean fp = Tile.fastPath;
		Tile[] tiles = getTiles();
		int minIndex = 0;
		long minTime = Long.MAX_VALUE;
		int i = 0;
		boolean skipCheck = fp;
		while (skipCheck || i < tiles.length) {
			skipCheck = false;
			int index = tiles[i].getIndex();
			if(!fp) {
				if (index == tileIndex) {
					tiles[i].touch();
					return tiles[i];
				}
				long time = tiles[i].getTimestamp();
				// Strictly older than the oldest so far gives -1, so on equal timestamps the
				// earlier slot is kept.
				index = (time < minTime) ? -1 : ((time == minTime) ? 0 : 1);
			}

			if(!fp) {
				if(index < 0) {
					minIndex = i;
					minTime = tiles[i].getTimestamp();
				}
			} else {
				minIndex = index;
				minTime = tiles[i].getTimestamp();
			}
			i = i + 1;
		}

		// With fastPath clear, hits return above, so this counts only misses.
		accessCount = accessCount + 1;
		Tile tile = tiles[minIndex];
		if(!fp && tile.isInUse()) {
			saveTile(tile);
		}

		if(!fp) {
			loadTile(tile, tileIndex);
			return tile;
		} else {
			return tile;
		}
	}
	
	
	public Tile getTile(int tileIndex) throws IOException {
		return findTile(tileIndex);
	}
	
	/**
	 * Marks the tile in use so findTile saves it before handing the slot to another tile.
	 */
	public Tile acquireTile(int tileIndex) throws IOException {
		Tile tile = findTile(tileIndex);
		tile.setInUse(true);
		return tile;
	}

	public abstract Tile[] getTiles();
	
	public abstract int getTileLength();
	
	protected abstract int getBytesPerPixel();
	
	public int getAccessCount() {
		return accessCount;
	}
	
	public void loadTile(Tile tile, int index) throws IOException {
        int offset = getTileLength() * index;
        source.seek(offset);
        
        // A failed read passes the error on and leaves the slot holding no tile.
        tile.setIndex(-1);
        tile.load(input);
        tile.setIndex(index);
        // The contents now match the source, so the slot is clean; touch makes it the most
        // recently used.
        tile.setInUse(false);
        tile.touch();
    }

	public void resetAccessCount() {
		accessCount = 0;
	}
}
