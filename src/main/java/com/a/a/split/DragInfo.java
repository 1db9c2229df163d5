package com.a.a.split;

import java.io.Serializable;

/**
 * Where a pane goes in a {@link WeightedLayout}: its name, the pane it splits (by name), the side it
 * takes, and its share of the split.
 */
public class DragInfo implements Serializable {
    public String name;
    public String target;
    public String constraint;
    /**
     * The new pane's share of the split pane's space; half unless set.
     */
    public float weight = 0.5f;
}
