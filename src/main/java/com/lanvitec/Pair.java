/*
 * Holds two public, mutable object references; serializing a pair works only when both contents
 * are serializable too.
 */
package com.lanvitec;

import java.io.Serializable;

/**
 * 容器类，保存两个对象
 */
public class Pair implements Serializable {

    private static final long serialVersionUID = 200;

    public Object first;
    public Object second;

    public Pair() {
    }

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Copies the references, not the objects, so both pairs share the same first and second.
     */
    public Pair(Pair od) {
        first = od.first;
        second = od.second;
    }
}
