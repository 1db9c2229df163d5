package com.sun.media.jai.operators;

/**
 * The parameters of a mediaLib transform: its kind and whether it runs forward or inverse.
 */
public class ColorQuantParams {

    private final boolean forward;
    private final int type;

    public ColorQuantParams(boolean forward, int type) {
        this.forward = forward;
        this.type = type;
    }

    /** The library's transform code: the kind, negated for the inverse. */
    public int getTransformType() {
        // Forward keeps the kind as it is and inverse negates it, so kind 3 gives 3 forward and -3
        // inverse.
        return forward ? type : -type;
    }
}
