package com.sun.medialib.mlib;

/**
 * The mediaLib wrapper's shared type; its classes implement it.
 */
public interface ImageOps {
}
