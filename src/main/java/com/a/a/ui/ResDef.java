/*
 * Holds the fixed labels for the property editors' choice, tree-node and row controls, plus the
 * default name for a new node and the pattern used to name a new row.
 */
package com.a.a.ui;

/**
 * Texts of the property editors' controls; NEW_ROW_FORMAT is a MessageFormat pattern.
 */
class ResDef {
    static final String CHOICE_ZERO = "First";
    static final String CHOICE_ONE = "Second";
    static final String CHOICE_TWO = "Third";
    static final String NODE_ADD = "Add";
    static final String NODE_DELETE = "Delete";
    static final String NODE_UP = "Up";
    static final String NODE_DOWN = "Down";
    static final String NEW_NODE_NAME = "New node";
    static final String ROW_UP = "Up";
    static final String ROW_DOWN = "Down";
    static final String ROW_ADD = "Add";
    static final String ROW_REMOVE = "Remove";
    static final String ROW_CLEAR = "Clear";
    /**
     * MessageFormat fills the single {0} placeholder, so formatting with the argument 3 yields
     * "Row 3".
     */
    static final String NEW_ROW_FORMAT = "Row {0}";
}
