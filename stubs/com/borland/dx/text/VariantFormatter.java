/*
 * Formats and parses by Variant type. BYTE through DOUBLE go through a DecimalFormat, which parses
 * integers only unless the type is FLOAT or DOUBLE. BOOLEAN parses "true" in any case and nothing
 * else as true; any other type stays text.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Part of the DataExpress stand-in: the formatter of a column's values by their Variant type: numbers
 * through a DecimalFormat (of the pattern given, if any), booleans as true and false, texts as they are.
 */
public class VariantFormatter extends ItemFormatter {

    private final int type;
    private String pattern;
    private Format format;

    public VariantFormatter(int type, String pattern) {
        this.type = type;
        setPattern(pattern);
    }

    private boolean numeric() {
        return type >= Variant.BYTE && type <= Variant.DOUBLE;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
        format = numeric() ? (pattern == null ? new DecimalFormat() : new DecimalFormat(pattern)) : null;
        if (format != null && type != Variant.FLOAT && type != Variant.DOUBLE)
            ((DecimalFormat) format).setParseIntegerOnly(true);
    }

    public Format getFormatObj() {
        return format;
    }

    public String format(Object value) {
        if (value instanceof Variant)
            value = ((Variant) value).getAsObject();
        if (value == null)
            return "";
        return format != null && value instanceof Number ? format.format(value) : value.toString();
    }

    public Object parse(String text) throws InvalidFormatException {
        Variant v = new Variant();
        // Null text, or blank text for any type but STRING, gives an assigned null.
        if (text == null || text.trim().isEmpty() && type != Variant.STRING) {
            v.setAssignedNull();
            return v;
        }
        if (format != null) {
            ParsePosition at = new ParsePosition(0);
            Number n = (Number) format.parseObject(text.trim(), at);
            // The whole trimmed text must parse: "12x" stops at index 2, the offset the exception
            // carries.
            if (n == null || at.getIndex() != text.trim().length())
                throw new InvalidFormatException(text, Math.max(at.getIndex(), at.getErrorIndex()));
            switch (type) {
            case Variant.BYTE:
                v.setByte(n.byteValue());
                break;
            case Variant.SHORT:
                v.setShort(n.shortValue());
                break;
            case Variant.INT:
                v.setInt(n.intValue());
                break;
            case Variant.LONG:
                v.setLong(n.longValue());
                break;
            case Variant.FLOAT:
                v.setFloat(n.floatValue());
                break;
            default:
                v.setDouble(n.doubleValue());
            }
        } else if (type == Variant.BOOLEAN)
            v.setBoolean(Boolean.parseBoolean(text.trim()));
        else
            v.setString(text);
        return v;
    }
}
