/*
 * Holds one CellRenderer and one ComponentHandle and returns the same pair from every provider and
 * factory method, ignoring index, node, object and kind arguments. Both fields are transient.
 * writeObject places whichever are Serializable in a Hashtable written after the default fields,
 * and readObject reads that table back and assigns entries by type check, so the two methods must
 * keep the same order.
 */
package com.a.events;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

public class SlotPair implements SlotProvider, AlternateComponentFactory, ComponentFactory2, ComponentFactory, Serializable {
    private static final long serialVersionUID = 200L;

    /**
     * Returned by primaryFor and by each createComponent and createEditor variant; null when never
     * set.
     */
    protected transient CellRenderer primary;
    protected transient ComponentHandle secondary;

    public SlotPair() {
    }

    public SlotPair(CellRenderer primary) {
        this.primary = primary;
    }

    public SlotPair(CellRenderer primary, ComponentHandle secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public void setPrimary(CellRenderer primary) {
        this.primary = primary;
    }

    public CellRenderer getPrimary() {
        return primary;
    }

    public void setSecondary(ComponentHandle secondary) {
        this.secondary = secondary;
    }

    public ComponentHandle getSecondary() {
        return secondary;
    }

    /**
     * Arguments are ignored, so one renderer serves every object and kind.
     */
    public CellRenderer primaryFor(Object object, int kind) {
        return primary;
    }

    public ComponentHandle secondaryFor(Object object, int kind) {
        return secondary;
    }

    public CellRenderer createComponent(int index, Object object, int kind) {
        return primary;
    }

    public ComponentHandle createRenderer(int index, Object object, int kind) {
        return secondary;
    }

    public CellRenderer createComponent(int first, int second, Object object, int kind) {
        return primary;
    }

    public ComponentHandle createRenderer(int first, int second, Object object, int kind) {
        return secondary;
    }

    public CellRenderer createEditor(TreeNode2 node, Object object, int kind) {
        return primary;
    }

    public ComponentHandle createRenderer(TreeNode2 node, Object object, int kind) {
        return secondary;
    }

    // Only the serializable parts are written.
    private void writeObject(ObjectOutputStream oos) throws IOException {
        boolean isDebugMode = FlaggedBase.debugMode;
        oos.defaultWriteObject();
        Hashtable hashtable = new Hashtable(2);
        // With debugMode off, each component is added only when it is Serializable; one that isn't
        // is left out and stays null after reading.
        boolean isPrimarySerializable = primary instanceof Serializable;
        if (!isDebugMode) {
            if (isPrimarySerializable)
                hashtable.put("", primary);
            isPrimarySerializable = secondary instanceof Serializable;
        }
        if (isPrimarySerializable)
            hashtable.put("", secondary);
        oos.writeObject(hashtable);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        Hashtable hashtable = (Hashtable) ois.readObject();
        // An entry is assigned only when its type matches the field, so a missing or mismatched
        // entry leaves that field null.
        Object value = hashtable.get("");
        boolean isPrimarySerializable = value instanceof CellRenderer;
        if (!FlaggedBase.debugMode) {
            if (isPrimarySerializable)
                primary = (CellRenderer) value;
            value = hashtable.get("");
            isPrimarySerializable = value instanceof ComponentHandle;
        }
        if (isPrimarySerializable)
            secondary = (ComponentHandle) value;
    }
}
