package com.sun.image.dither;

/**
 * A node of the colour octree behind ChunkCache: each level splits on one bit of red, green and blue.
 * Leaves sum the colours that reach them; a node with two children or more is queued with its store as
 * a candidate for collapsing, which merges its subtree into one leaf.
 */
final class CacheNode {

	/** Live nodes of each level. */
	static int[] levelCounts = new int[NodeStore.DEPTH + 1];

	NodeStore store;

	int level;

	/** Pixels added through this node. */
	int weight;

	boolean queued;

	boolean collapsed;

	private final CacheNode[] children = new CacheNode[8];

	private int childCount;

	private long red, green, blue;

	private int pixels;

	/** Palette index of a leaf, set by writeEntries. */
	private int index;

	CacheNode(NodeStore store) {
		this(store, 0);
	}

	CacheNode(NodeStore store, int level) {
		reset(store, level);
	}

	void reset(NodeStore store, int level) {
		this.store = store;
		this.level = level;
		weight = pixels = childCount = index = 0;
		red = green = blue = 0;
		queued = collapsed = false;
		java.util.Arrays.fill(children, null);
		// Counted again on each reuse, per level, across all stores.
		levelCounts[level]++;
	}

	private int childIndex(int argb) {
		int shift = NodeStore.DEPTH - 1 - level;
		// One bit each of red (4), green (2) and blue (1), taken lower at each deeper level; alpha
		// plays no part.
		return ((argb >> (16 + shift)) & 1) << 2 | ((argb >> (8 + shift)) & 1) << 1 | ((argb >> shift) & 1);
	}

	/** Adds a colour below this node, no deeper than maxLevel; returns the leaves it created. */
	int add(int argb, int maxLevel) {
		weight++;
		// A collapsed node or one at maxLevel sums the colour as a leaf and grows no children.
		if (collapsed || level >= maxLevel) {
			red += (argb >> 16) & 0xFF;
			green += (argb >> 8) & 0xFF;
			blue += argb & 0xFF;
			pixels++;
			return 0;
		}
		int i = childIndex(argb);
		int created = 0;
		if (children[i] == null) {
			children[i] = store.getChild(store, level + 1);
			// with two children, collapsing this node saves a leaf: it becomes a candidate
			if (++childCount == 2 && !queued)
				store.detach(this);
			// A child at maxLevel is a new leaf, so it is counted once, when made.
			if (level + 1 >= maxLevel)
				created = 1;
		}
		return created + children[i].add(argb, maxLevel);
	}

	/** Merges the subtree into this node, which becomes a leaf; returns the leaves removed. */
	int collapse() {
		int removed = 0;
		for (int i = 0; i < 8; i++) {
			CacheNode child = children[i];
			if (child == null)
				continue;
			// A child that is already a leaf is itself a removed leaf; an inner child counts only
			// the leaves under it.
			removed += child.childCount == 0 || child.collapsed ? 1 + child.collapse() : child.collapse();
			red += child.red;
			green += child.green;
			blue += child.blue;
			pixels += child.pixels;
			children[i] = null;
			// Handed back to the store only after its sums are added here.
			store.attach(child);
		}
		// With no children this node now takes the leaf path in add, lookup and writeEntries.
		childCount = 0;
		return removed;
	}

	/** The palette index of the colour's leaf, times 3. */
	int lookup(int argb) {
		CacheNode node = this;
		while (node.childCount > 0 && !node.collapsed) {
			CacheNode next = node.children[node.childIndex(argb)];
			// A colour whose branch was never built takes the first child that exists; childCount
			// above 0 means one does.
			for (int i = 0; next == null; i++)
				next = node.children[i];
			node = next;
		}
		// Times 3 gives the offset of the leaf's red byte in the buffer writeEntries filled.
		return node.index * 3;
	}

	/** Writes each leaf's average colour (red, green, blue) from offset on; returns the bytes written. */
	int writeEntries(byte[] buffer, int offset) {
		if (childCount == 0 || collapsed) {
			// A leaf with no pixels, or with no room left in the buffer, gets no entry.
			if (pixels == 0 || offset + 3 > buffer.length)
				return 0;
			// An entry at offset 9 is palette index 3.
			index = offset / 3;
			// The average, rounded down: sums over pixels.
			buffer[offset] = (byte) (red / pixels);
			buffer[offset + 1] = (byte) (green / pixels);
			buffer[offset + 2] = (byte) (blue / pixels);
			return 3;
		}
		int written = 0;
		for (int i = 0; i < 8; i++)
			if (children[i] != null)
				written += children[i].writeEntries(buffer, offset + written);
		return written;
	}
}
