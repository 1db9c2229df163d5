/*
 * One value kept as a boxed object with its type code. Equality and hashing look only at that
 * object, so an INT 1 and a LONG 1 differ, and an assigned null equals an unassigned one.
 */
package com.borland.dx.dataset;

import java.io.InputStream;

/**
 * Stand-in for DataExpress's Variant (proprietary, served by no registry): one value of a given type,
 * or an assigned or unassigned null. Only the members this tree calls.
 */
public class Variant {

    public static final int UNASSIGNED_NULL = 0, ASSIGNED_NULL = 1, BYTE = 2, SHORT = 3, INT = 4, LONG = 5,
            FLOAT = 6, DOUBLE = 7, BOOLEAN = 11, INPUTSTREAM = 12, STRING = 16;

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

    /** A null: ASSIGNED_NULL (a value set to nothing) or UNASSIGNED_NULL (no value yet). */
    public void setNull(int nullType) {
        set(nullType, null);
    }

    public void setAssignedNull() {
        setNull(ASSIGNED_NULL);
    }

    public void setUnassignedNull() {
        setNull(UNASSIGNED_NULL);
    }

    public void setVariant(Variant other) {
        set(other.type, other.value);
    }

    public Object getAsObject() {
        return value;
    }

    /** True for true, a non-zero number or the text "true". */
    public boolean getAsBoolean() {
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    public boolean getBoolean() {
        return ((Boolean) value).booleanValue();
    }

    public void setBoolean(boolean value) {
        set(BOOLEAN, Boolean.valueOf(value));
    }

    public void setByte(byte value) {
        set(BYTE, Byte.valueOf(value));
    }

    public void setShort(short value) {
        set(SHORT, Short.valueOf(value));
    }

    public void setInt(int value) {
        set(INT, Integer.valueOf(value));
    }

    public int getInt() {
        return ((Number) value).intValue();
    }

    public void setLong(long value) {
        set(LONG, Long.valueOf(value));
    }

    public void setFloat(float value) {
        set(FLOAT, Float.valueOf(value));
    }

    public void setDouble(double value) {
        set(DOUBLE, Double.valueOf(value));
    }

    public void setString(String value) {
        set(STRING, value);
    }

    public InputStream getInputStream() {
        return (InputStream) value;
    }

    public void setInputStream(InputStream stream) {
        set(INPUTSTREAM, stream);
    }

    public boolean equals(Object other) {
        return other instanceof Variant && java.util.Objects.equals(value, ((Variant) other).value);
    }

    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }
}
