package com.sun.a.b.c.text;

import java.io.InputStream;
import java.io.StreamTokenizer;
import java.util.Arrays;

public class HexArrayParser {
    private static final int STATE_START = 0;
    private static final int STATE_HEADER = 1;
    private static final int STATE_DATA = 2;
    private static final int STATE_END = 3;
    private StreamTokenizer tokenizer;
    private int width = 0;
    private int height = 0;
    private int valueCount = 0;
    private int[] values = null;

    public HexArrayParser(InputStream stream) {
        tokenizer = new StreamTokenizer(stream);
        tokenizer.slashStarComments(true);
        tokenizer.ordinaryChar('/');
    }

    public int[] getValues() {
        return values;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean tryParse() {
        try {
            parseTokens();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private void parseTokens() throws Exception {

        int current = -1;
        int pos = 0;
        int state = STATE_START;

        int token = tokenizer.nextToken();

        // reads width, height, the opening brace and then the hex values up to the end of the input
        while (token != StreamTokenizer.TT_EOF) {

            switch (state) {
                case STATE_START:
                    if (token == StreamTokenizer.TT_NUMBER) {
                        width = (int) tokenizer.nval;
                        state = STATE_HEADER;
                    }
                    break;
                case STATE_HEADER:
                    if (token == StreamTokenizer.TT_NUMBER) {
                        height = (int) tokenizer.nval;
                        state = STATE_DATA;
                    }
                    break;
                case STATE_DATA:
                    if (token == '{') {
                        configureTokenizer();
                        long paddedWidth = ((width + 8L - 1) / 8) * 8;
                        long count = (paddedWidth / 8) * height;
                        if (width <= 0 || height <= 0
                                || paddedWidth > Integer.MAX_VALUE
                                || count > Integer.MAX_VALUE)
                            throw new Exception();
                        width = (int) paddedWidth;
                        valueCount = (int) count;
                        values = new int[0];
                        state = STATE_END;
                    }
                    break;
                case STATE_END:
                    if (token == StreamTokenizer.TT_WORD) {
                        if (tokenizer.sval.length() > 2
                                && tokenizer.sval.charAt(0) == '0'
                                && (tokenizer.sval.charAt(1) == 'x' || tokenizer.sval.charAt(1) == 'X'))
                                try {
                                    current = Integer.parseInt(tokenizer.sval.substring(2), 16);
                                    if (pos == values.length && pos < valueCount)
                                        values = Arrays.copyOf(values,
                                                (int) Math.min(valueCount, Math.max(16L, 2L * pos)));
                                    values[pos++] = current;
                                } catch (Exception ex) {
                                    // a malformed or surplus value ends the data
                                    token = StreamTokenizer.TT_EOF;
                                    pos--;
                                    continue;
                                }
                    } else if (token == '}') {
                        current = -1;
                    }
                    break;
                default:
            }
            token = tokenizer.nextToken();
        }

        if (width == 0 || height == 0 || pos != valueCount)
            throw new Exception();
    }

    private void configureTokenizer() {
        tokenizer.resetSyntax();

        // configure letters of string
        tokenizer.wordChars('a', 'f');
        tokenizer.wordChars('A', 'F');
        tokenizer.wordChars('0', '9');
        tokenizer.wordChars('x', 'x');
        tokenizer.wordChars('X', 'X');

        // set whitespaces to ignore for later string reading
        tokenizer.whitespaceChars('\u0000', ' ');

        tokenizer.slashStarComments(true);
    }

}
