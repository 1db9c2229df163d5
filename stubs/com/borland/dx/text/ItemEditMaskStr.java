package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.util.Locale;

/**
 * Stand-in for DataExpress's ItemEditMaskStr: an edit mask from a pattern. Pattern characters: 0 a
 * digit, 9 an optional digit, # an optional digit, sign or space, L a letter, l an optional letter,
 * A a letter or digit, a an optional one, C any character, c an optional one; \ makes the next
 * character literal; any other character is shown as it is. Empty places show '_'. The final value
 * of a text column is the text shown (without the empty places); other types parse the characters
 * typed, through the formatter given (or one for the type).
 */
public class ItemEditMaskStr implements ItemEditMask {

    private static final char BLANK = '_';

    private final StringBuilder kinds = new StringBuilder(), literals = new StringBuilder();
    private final ItemFormatter formatter;
    private final int type;

    public ItemEditMaskStr(String mask, ItemFormatter formatter, int type, Locale locale) {
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            boolean escaped = c == '\\' && i + 1 < mask.length();
            if (escaped)
                c = mask.charAt(++i);
            boolean editable = !escaped && "09#LlAaCc".indexOf(c) >= 0;
            kinds.append(editable ? c : '\0');
            literals.append(editable ? BLANK : c);
        }
        this.formatter = formatter != null ? formatter : new VariantFormatter(type, null);
        this.type = type;
    }

    private boolean editable(int i) {
        return i >= 0 && i < kinds.length() && kinds.charAt(i) != '\0';
    }

    private boolean accepts(int i, char c) {
        switch (kinds.charAt(i)) {
        case '0':
        case '9':
            return Character.isDigit(c);
        case '#':
            return Character.isDigit(c) || c == '+' || c == '-' || c == ' ';
        case 'L':
        case 'l':
            return Character.isLetter(c);
        case 'A':
        case 'a':
            return Character.isLetterOrDigit(c);
        default:
            return true;
        }
    }

    private static boolean required(char kind) {
        return kind == '0' || kind == 'L' || kind == 'A' || kind == 'C';
    }

    private int nextEditable(int from) {
        for (int i = Math.max(from, 0); i < kinds.length(); i++)
            if (editable(i))
                return i;
        return -1;
    }

    private int previousEditable(int from) {
        for (int i = Math.min(from, kinds.length() - 1); i >= 0; i--)
            if (editable(i))
                return i;
        return -1;
    }

    /** The value's text put into the editable places in turn; characters matching no place are skipped. */
    public ItemEditMaskState prepare(Variant value) {
        ItemEditMaskState state = new ItemEditMaskState(literals.toString());
        String text;
        try {
            text = value == null || value.isNull() ? "" : formatter.format(value);
        } catch (InvalidFormatException e) {
            text = value.toString();
        }
        int place = nextEditable(0);
        for (int k = 0; k < text.length() && place >= 0; k++)
            if (accepts(place, text.charAt(k))) {
                state.displayString.setCharAt(place, text.charAt(k));
                place = nextEditable(place + 1);
            }
        state.cursorPos = Math.max(nextEditable(0), 0);
        return state;
    }

    public boolean move(ItemEditMaskState state, int key) {
        int to;
        switch (key) {
        case 37:
            to = previousEditable(state.cursorPos - 1);
            break;
        case 39:
            to = nextEditable(state.cursorPos + 1);
            break;
        case 36:
            to = nextEditable(0);
            break;
        case 35:
            to = previousEditable(kinds.length() - 1);
            break;
        default:
            to = nextEditable(state.cursorPos);
            if (to < 0)
                to = previousEditable(kinds.length() - 1);
        }
        if (to < 0)
            return false;
        state.cursorPos = to;
        return true;
    }

    /** Puts the character at the cursor's editable place when it fits there, and moves on. */
    public boolean insert(ItemEditMaskState state, char c) {
        int place = nextEditable(state.cursorPos);
        if (place < 0 || !accepts(place, c))
            return false;
        state.displayString.setCharAt(place, c);
        int next = nextEditable(place + 1);
        state.cursorPos = next < 0 ? kinds.length() : next;
        return true;
    }

    public void delete(ItemEditMaskState state, int position, int count) {
        for (int i = position; i < position + count && i < kinds.length(); i++)
            if (editable(i))
                state.displayString.setCharAt(i, BLANK);
        state.cursorPos = Math.max(nextEditable(position), 0);
    }

    private int firstMissing(ItemEditMaskState state) {
        for (int i = 0; i < kinds.length(); i++)
            if (required(kinds.charAt(i)) && state.displayString.charAt(i) == BLANK)
                return i;
        return -1;
    }

    public boolean isComplete(ItemEditMaskState state) {
        return firstMissing(state) < 0;
    }

    public void getFinalValue(ItemEditMaskState state, Variant value) throws InvalidFormatException {
        int missing = firstMissing(state);
        if (missing >= 0)
            throw new InvalidFormatException(state.displayString.toString(), missing);
        StringBuilder typed = new StringBuilder(), shown = new StringBuilder();
        for (int i = 0; i < kinds.length(); i++) {
            char c = state.displayString.charAt(i);
            if (editable(i) && c != BLANK)
                typed.append(c);
            if (!editable(i) || c != BLANK)
                shown.append(c);
        }
        formatter.parse(type == Variant.STRING ? shown.toString() : typed.toString(), value);
    }
}
