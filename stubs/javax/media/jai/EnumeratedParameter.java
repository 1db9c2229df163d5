package javax.media.jai;

import java.io.Serializable;

/**
 * Stand-in for JAI's EnumeratedParameter: a named value of an enumerated operation parameter; equal
 * when of the same class and value.
 */
public class EnumeratedParameter implements Serializable {

    private final String name;
    private final int value;

    public EnumeratedParameter(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((EnumeratedParameter) other).value == value;
    }

    public int hashCode() {
        return getClass().hashCode() + value;
    }
}
