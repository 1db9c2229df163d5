/*
 * Error texts for resizing and for linking tree nodes; MessageFormat fills the numbered
 * placeholders, and each pattern fixes which argument goes where.
 */
package com.a.events;

/**
 * Texts of this package's errors; the tree node texts are MessageFormat patterns.
 */
public class Messages {
    public static final String ROWS_NOT_RESIZABLE = "Rows can't be resized";
    public static final String COLUMNS_NOT_RESIZABLE = "Columns can't be resized";
    public static final String CIRCULAR_CHILDREN = "The children of {0} form a cycle at {1}";
    /**
     * {2} appears before {1}: {2} names the parent the node belongs to, and {1} the one it was
     * checked against.
     */
    public static final String PARENT_MISMATCH = "{0} belongs to {2}, not to {1}";
    public static final String NODE_ALREADY_LINKED = "{1} is already a child of {0}";
    public static final String HAS_PARENT = "{0} already has the parent {1}";
    public static final String SIBLING_CYCLE = "{1} would link back to {0}";
    public static final String NOT_A_CHILD = "{0} is not a child of {1}";
    public static final String WRONG_PARENT = "{0} has a parent other than {1}";
    public static final String MISSING_ROOT = "No root";
    public static final String errorTitle = "Error";
}
