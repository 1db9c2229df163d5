package com.borland.dx.text;

/**
 * Stand-in for DataExpress's ItemFormatter (proprietary, served by no registry): turns a value into
 * its text and back. Only the members this tree calls.
 */
public abstract class ItemFormatter {

    public abstract String format(Object value) throws InvalidFormatException;

    public abstract Object parse(String text) throws InvalidFormatException;
}
