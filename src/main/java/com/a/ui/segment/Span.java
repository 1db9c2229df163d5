/*
 * Holds a run of rows (start, length) together with min, max and an associated target, and carries
 * the target through serialization by writing it by hand after the default fields.
 */
package com.a.ui.segment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class Span implements Serializable {
    int min;
    int max;
    int start;
    int length;
    transient Object target;

    Span( Object data ) {
        target = data;
    }

    boolean isBeforeEnd( int row ) {
        if (ImagePanel.altMode) {
            return row < start;
        }
        // Outside altMode, rows from start up to but excluding start + length are accepted: start
        // 5 with length 3 accepts rows 5 to 7.
        if (row < start) {
            return false;
        }
        return row < start + length;
    }

    public String toString() {
       return new StringBuffer().append(labels[2]).append(start).append(labels[0]).append(length).append(labels[3]).append(target).append(labels[4]).append(min).append(labels[1]).append(max).append("").toString();
    }

    private void writeObject( ObjectOutputStream s ) throws IOException {
        s.defaultWriteObject();
        // Outside altMode, a target that is not Serializable is written as null, so readObject
        // restores null.
        Object obj = ImagePanel.altMode ? target : ( target instanceof Serializable ? target : null );
        s.writeObject(obj);
    }

    private void readObject( ObjectInputStream s ) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        target = s.readObject();
    }

private static String[] labels = { "".intern(), "".intern(), "".intern(), "".intern(), "".intern() };
}
