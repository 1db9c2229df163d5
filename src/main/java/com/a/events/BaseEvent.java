package com.a.events;

import com.app.support.AppEvent;
import java.io.Serializable;

public abstract class BaseEvent extends AppEvent implements Serializable {

    public static final int KIND_CAPTURE = 1;
    public static final int KIND_BUBBLE = 2;

    private int kind;

	private static String[] labels = new String[] { decode(""), decode(""), decode(""), decode("") };

    /**
     * Create new event
     * @param source Source object
     * @param kind Event kind, can be KIND_CAPTURE or KIND_BUBBLE 
     */
    public BaseEvent(Object source, int kind) {
        super(source);
        
        this.kind = kind;
    }

    /**
     * Gets the event kind
     * @return Returns event kind, can be KIND_CAPTURE or KIND_BUBBLE 
     */
    public int getKind() {
        return kind;
    }

    /**
     * Gets event description
     * @return Event description
     */
    protected String getDescription() {
        boolean debug = Flags.debug;
        String ret;

        switch(kind){
            case KIND_CAPTURE: ret = debug ? labels[1] : labels[3]; break;
            case KIND_BUBBLE: ret = debug ? labels[1] : labels[2]; break;
            default: ret = labels[1];
        }

        return labels[0] + ret;
    }

    // Labels are stored XOR-masked with a five-step key and unmasked on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 26; break;
                case 1: key = 90; break;
                case 2: key = 109; break;
                case 3: key = 28; break;
                default: key = 5; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
