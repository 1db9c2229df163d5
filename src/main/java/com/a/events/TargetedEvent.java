/*
 * Event that carries a ValueSource target and is dispatched to ChangeListener2 listeners through
 * onChange. The target is transient and is written by hand after the default fields, as null when
 * it isn't Serializable, so readObject must read exactly one extra object in the same order.
 * getDescription appends the static label, filled once by the class initializer, and then the
 * target to the superclass description.
 */
package com.a.events;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

public class TargetedEvent extends FlaggedBase implements Serializable {
    private static final long serialVersionUID = 200L;

    /**
     * Null after deserialization when the written object was not a ValueSource.
     */
    private transient ValueSource target;

    // Decodes the label text.
    static {
        {
            String string = ""; //$NON-NLS-1$
            char[] charArray = string.toCharArray();
            int charArrayLen = charArray.length;
            // Each character is XORed with one of five fixed keys picked by its position modulo 5,
            // so position 7 uses the case 2 key; the result is interned and stored in label.
            for (int charArrayIndex2 = 0; charArrayIndex2 < charArrayLen; charArrayIndex2++) {
                char charAt = charArray[charArrayIndex2];
                int key;
                switch (charArrayIndex2 % 5) {
                case 0:
                    key = 86;
                    charArray[charArrayIndex2] = (char) (charAt ^ key);
                    break;
                case 1:
                    key = 33;
                    charArray[charArrayIndex2] = (char) (charAt ^ key);
                    break;
                case 2:
                    key = 105;
                    charArray[charArrayIndex2] = (char) (charAt ^ key);
                    break;
                case 3:
                    key = 47;
                    charArray[charArrayIndex2] = (char) (charAt ^ key);
                    break;
                default:
                    key = 45;
                    charArray[charArrayIndex2] = (char) (charAt ^ key);
                }
            }
            String result = new String(charArray).intern();
            label = result;
        }
    }

    private static String label;

    public TargetedEvent(ValueSource target) {
        super(target, 1);
        this.target = target;
    }

    public ValueSource getTarget() {
        return target;
    }

    /**
     * The listener must be a ChangeListener2; any other type throws ClassCastException here.
     */
    public void dispatch(EventListener listener) {
        ((ChangeListener2) listener).onChange(this);
    }

    /**
     * The target is appended via its string form, so a null target appears as "null".
     */
    protected String getDescription() {
        return (new StringBuffer()).append(super.getDescription()).append(label).append(target).toString();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        ValueSource targetToWrite = target;
        // With debugMode off, a non-Serializable target is replaced by null so writing doesn't
        // fail.
        if (!FlaggedBase.debugMode)
            targetToWrite = target instanceof Serializable ? target : null;
        oos.writeObject(targetToWrite);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        Object uncastedTarget = ois.readObject();
        // The instanceof check also skips null, leaving target at its default null.
        if (uncastedTarget instanceof ValueSource)
            target = (ValueSource) uncastedTarget;
    }
}
