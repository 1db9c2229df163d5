package javax.media.jai;

import java.io.Serializable;

/**
 * Stand-in for JAI's BorderExtender: how an image is extended past its edges (0 zero, 1 copy,
 * 2 reflect, 3 wrap).
 */
public class BorderExtender implements Serializable {

    public static final int BORDER_ZERO = 0, BORDER_COPY = 1, BORDER_REFLECT = 2, BORDER_WRAP = 3;

    private final int type;

    private BorderExtender(int type) {
        this.type = type;
    }

    public static BorderExtender createInstance(int type) {
        if (type < BORDER_ZERO || type > BORDER_WRAP)
            throw new IllegalArgumentException(String.valueOf(type));
        return new BorderExtender(type);
    }

    public int getType() {
        return type;
    }
}
