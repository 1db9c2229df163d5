/*
 * Wraps one arbitrary value in a serializable tree node. The value field is transient, so it is
 * written by hand after the default fields and read back in the same order.
 */
package com.a.events;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class ObjectHolder extends TreeNode implements Serializable {
    transient Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        Object objectToWrite = value;
        // With debugMode off, a non-Serializable value is written as null, so serialization
        // doesn't fail and the value reads back as null.
        if (!FlaggedBase.debugMode)
            objectToWrite = value instanceof Serializable ? value : null;
        oos.writeObject(objectToWrite);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        value = ois.readObject();
    }
}
