package com.borland.dx.dataset;

import java.io.InputStream;

/**
 * Stand-in for DataExpress's Variant (proprietary, served by no registry): one value of a given type,
 * or null. Only the members this tree calls.
 */
public class Variant {

    private Object value;

    public boolean isNull() {
        return value == null;
    }

    public InputStream getInputStream() {
        return (InputStream) value;
    }

    public void setInputStream(InputStream stream) {
        value = stream;
    }
}
