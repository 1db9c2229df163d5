package com.a.a.ui;

import com.app.support.TextBuilder;
import com.app.text.io.StringEscapes;

/**
 * Multi-line text as one line with Java escapes, and back; and as a Java string literal.
 */
class TextCodec {

    // the letter escapes that decode reverses, control characters as unicode escapes
    static String encode(String text) {
        StringBuffer out = new StringBuffer(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Newline, tab, CR, form feed and backspace map by position to the letters n, t, r, f
            // and b.
            int special = "\n\t\r\f\b".indexOf(c);
            if (special >= 0)
                out.append('\\').append("ntrfb".charAt(special));
            else if (c < ' ')
                out.append(TextBuilder.toUnicodeEscape(c));
            else
                out.append(c);
        }
        return out.toString();
    }

    static String decode(String text) {
        // Undoes the letter escapes first, then the unicode escapes.
        return StringEscapes.unescapeUnicode(StringEscapes.unescapeSpecial(text));
    }

    static String toJavaLiteral(String text) {
        // A null text gives the unquoted word null.
        if (text == null)
            return "null";
        StringBuffer out = new StringBuffer("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Backslash and quote are escaped first; encode then escapes control characters, so
            // the text a"b followed by a newline becomes "a\"b\n" on one line.
            if (c == '\\' || c == '"')
                out.append('\\');
            out.append(c);
        }
        return encode(out.append('"').toString());
    }
}
