package com.borland.dx.dataset;

import java.io.InputStream;

/**
 * Stand-in for DataExpress's Variant (proprietary, served by no registry): one value of a given type,
 * or null. Only the members this tree calls.
 */
public class Variant {

    public static final int BOOLEAN = 11;
    public static final int INPUTSTREAM = 12;

    private int type;
    private Object value;

    private void set(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean getBoolean() {
        return ((Boolean) value).booleanValue();
    }

    public void setBoolean(boolean value) {
        set(BOOLEAN, Boolean.valueOf(value));
    }

    public InputStream getInputStream() {
        return (InputStream) value;
    }

    public void setInputStream(InputStream stream) {
        set(INPUTSTREAM, stream);
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }
}
