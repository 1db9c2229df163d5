package com.sun.image.dither;

interface NodeStore {
    // number of bits in a color component
    public final int DEPTH = 8;

    public CacheNode getHead();
    public void detach(CacheNode node);
    public void attach(CacheNode node);
    public CacheNode getChild(NodeStore store, int which);
}
