package com.sun.image.dither;

import java.util.Vector;

public final class ChunkCache implements NodeStore {

    CacheNode root;

    /* cache nodes queued by level */

    Vector buckets[];

    /* pool of reusable cache nodes */

    public Vector sentinel;

    int size;

    public final static int MAX_POOL = 25;

    protected boolean locked;

    int capacity, limit, evictions;

    boolean dirty;

    /**

      build a chunk cache with capacity n

     */

    public ChunkCache(int n) {

       capacity = n;

       evictions = 0;

       limit = 8;

       root = new CacheNode(this);

       sentinel = new Vector(10);

       buckets = new Vector[limit];

       for (int i = 0; i < limit; i++) buckets[i] = new Vector(10, 10);
    }

    /**

      add the key to the root and evict the cache head while the count
      exceeds the capacity; a key whose top byte is zero locks the cache
      once and lowers the capacity by one

     */

    public void onAccess(int key) {

      if ((key & ~0xFFFFFF) != 0) {

        evictions += root.add(key, limit);

        if (evictions > capacity) evict();

        return;
      }
      else if (locked) {

          return;
      }
      else {

          locked = true;

          capacity -= 1;

          if (evictions > capacity) evict();
      }
    }

    /**

      apply onAccess to all keys in buffer

     */

    public void onAccessAll(int keys[]) {

        for (int i = 0; i < keys.length; i++) {

            int key = keys[i];

            if ((key & ~0xFFFFFF) != 0) {

                evictions += root.add(key, limit);

                if (evictions > capacity) evict();

                continue;
            }
            else if (locked) {

                continue;
            }
            else {

                locked = true;

                capacity -= 1;

                if (evictions > capacity) evict();
            }
        }
    }

    public void attach(CacheNode node) {

      CacheNode.levelCounts[node.level]--;

      if (dirty && (size < MAX_POOL)) {

          sentinel.add(node);

          size++;
      }
    }

    public CacheNode getChild(NodeStore parent, int i) {

      CacheNode result = null;

      if (size > 0) {

          result = (CacheNode)sentinel.lastElement();

          sentinel.removeElementAt(size - 1); size--;

          result.reset(parent, i);

          return result;
      }

      result = new CacheNode(parent, i);

      return result;
    }

    int copyTo(byte buffer[]) {

        byte temp[] = new byte[1024];

        int size = root.writeEntries(temp, 0);

        int count = Math.min(size / 3, capacity);

        // copy each 3-byte entry followed by a 0xFF byte
        for (int i = 0, j = 0; i < count*3; ) {

            buffer[j++] = temp[i++];
            buffer[j++] = temp[i++];
            buffer[j++] = temp[i++];
            buffer[j++] = (byte) 0xFF;
        }

        return (locked) ? (count + 1) : count;
    }

    /**

      Remove and return the node with the highest weight from the
      deepest non-empty bucket...

     */

    public CacheNode getHead() {

      CacheNode result = null;

      for (int i = limit - 1; ; i--) {

          if (buckets[i].size() != 0) {

              int count = buckets[i].size();

              if (count <= 0) return result;

              int index = 0;

              result = (CacheNode)buckets[i].get(index);

              for (int j = 1; j < count; j++) {

                  CacheNode temp = (CacheNode)buckets[i].get(j);

                  if (temp.weight >= result.weight) {

                      result = temp;

                      index = j;
                  }
              }

              buckets[i].removeElementAt(index);

              return result;
          }
      }
    }

    public boolean isLocked() {

        return locked;
    }

    /**

      Queue the node in the bucket for its level...

     */

    public void detach(CacheNode node) {

        node.queued = true;

        buckets[node.level].add(node);
    }

    /**

      Report the root's value for key, or three times the capacity
      for a key whose top byte is zero

     */

    int capacityFor(int key) {

        if ((key & ~0xFFFFFF) != 0) {

            return root.lookup(key);
        }

        return capacity * 3;
    }

    /**

      Evict current cache head
     */

    void evict() {

        dirty = true;

        CacheNode victim = getHead();

        evictions -= victim.collapse();

        victim.collapsed = true;

        evictions++;

        if (victim.level < (limit - 1)) limit = victim.level + 1;
    }
}
