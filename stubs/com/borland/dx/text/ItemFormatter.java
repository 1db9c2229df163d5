package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.text.Format;

/**
 * Stand-in for DataExpress's ItemFormatter (proprietary, served by no registry): turns a value into
 * its text and back, by a pattern. Only the members this tree calls.
 */
public abstract class ItemFormatter {

    public abstract String format(Object value) throws InvalidFormatException;

    public abstract Object parse(String text) throws InvalidFormatException;

    public abstract String getPattern();

    public abstract void setPattern(String pattern);

    /** The java.text format behind the pattern, or null. */
    public abstract Format getFormatObj();

    /** Parses the text into the variant. */
    public void parse(String text, Variant value) throws InvalidFormatException {
        Object parsed = parse(text);
        if (parsed instanceof Variant)
            value.setVariant((Variant) parsed);
        else
            value.setString(parsed == null ? null : parsed.toString());
    }
}
