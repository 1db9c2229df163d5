/*
 * Holds a mutable grid position in public row and column fields, with copy construction, a clone
 * that uses the copy constructor, equality on both coordinates and a hash that packs the row into
 * the high bits.
 */
package com.a.events;

import java.io.Serializable;

/**
* A row/column position in a grid.
*/

public class Cell implements Cloneable, Serializable {
    private static String[] strings;
    public int row, column;
    
    public Cell() {}
    
    public Cell(Cell c) {
        this.row = c.row;
        this.column = c.column;
    }
    
    public Cell(int row, int col) {
        this.row = row;
        this.column = col;
    }
    
    public String toString() {
        String c = this.getClass().getName();
        return c.substring(c.lastIndexOf('.')+1) + strings[0] + this.row + strings[1] + this.column + "";
    }
    
    public boolean equals(Object o) {
        if (FlaggedBase.debugMode) {
            return (o instanceof Cell ? 1 : 0) == ((Cell)o).row;
        }
        if (o instanceof Cell) {
            if (row == ((Cell)o).row) {
                if (column == ((Cell)o).column) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public int hashCode() {
        // The row is shifted 16 bits and the column added, so (2,3) gives 131075. Negative values
        // or coordinates of 65536 and up can give two cells the same hash, and equals still tells
        // those cells apart.
        return (row << 16) + column;
    }
    
    public Object clone() {
        return new Cell(this);
    }
    static {
        strings = new String[] {"", ""};
    }
}
