package com.a.ui.segment;

import com.lanvitec.Pair;
import com.a.events.CellPainter;
import com.a.events.ComponentHandle;
import com.a.events.RenderTarget;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Couples a ComponentHandle with one side of a Pair.
 * 
 * When a Pair is rendered, the target only sees the side of the Pair selected
 * by the mode, and values read back from the target are stored into that side.
 */
public class DelegatingBinding implements CellPainter,java.io.Serializable{

    /** 
     * Version identifier.
     */
    private static final long serialVersionUID=200L;

    //
    // ComponentHandle instance delegating to.
    //
    protected transient ComponentHandle target;

    //
    // Pair holding the value currently rendered.
    //
    protected transient Pair pending;

    //
    // Binding mode: 1 for the first side of a Pair, 2 for the second.
    //
    protected  int mode=1;

    /**
     * Construct binding for a ComponentHandle.
     * 
     * @param target the delegate component that this one acts for.
     * @param updateMode 1 to bind the first side of a Pair, 2 to bind the
     *                   second side; any other value falls back to 1.
     */
    public DelegatingBinding(ComponentHandle target, int updateMode) {
        this.target = target;
        this.mode = updateMode;
        // The range check runs after the assignment, so 0 or 3 leave mode at 1 and the first side
        // is bound.
        if (this.mode<1 || this.mode>2) this.mode = 1;
    }

    /**
     * Fetches the value of the target.
     * 
     * While a Pair is pending, the target's value is stored into the side of the Pair
     * selected by the mode and the Pair itself is returned.
     */
    public Object getValue() {

        // A Pair is written back only while one is pending; a non-Pair render or setVisible2 clears
        // it.
        if (target != null && pending!=null) {
            
            Object result = target.getValue();

            // store the target's value into the bound side of the pair.
            if (mode==1) {

                // The Pair is changed in place, so the object passed to render sees the new value;
                // the unbound side keeps its old value.
                pending.first = result;

            } else { pending.second = result; }

            // This is the same Pair instance given to render, not a copy.
            return pending;

        } else if (target!=null) return target.getValue();
        else return pending;

    }

    /**
     * Provide Component associated with this ComponentHandle.
     */
    public Component getComponent() { return (target==null? null : target.getComponent()); }

    /**
     * Lets the target paint the element when the target is a CellPainter.
     * 
     * @param element the object to paint.
     * @param bounds the rectangle specifying the bounds repainted.
     * @param context callback used to get more information about the rendering context.
     * @return false if there is no target or the target is not a CellPainter.
     *
     * @see com.a.events.CellPainter
     * @see com.a.events.RenderTarget
     */
    public boolean paint(Object element, Rectangle bounds, RenderTarget context) {
        return (target==null? false : (target instanceof CellPainter? ((CellPainter)target).paint(element,bounds,context) : false));
    }

    /**
     * Hands a value to the target.
     * 
     * If the value is a Pair, it is kept as the pending Pair and only the side selected
     * by the mode is passed on; otherwise the value is passed on unchanged.
     * 
     * @param value the object to render.
     * 
     * @param bounds the rectangle specifying the bounds for the editing Component.
     *
     * @param context callback used to get more information about the rendering context.
     *
     * @see com.a.events.RenderTarget
     */
    public void render(Object value, Rectangle bounds, RenderTarget context) {

        if (value instanceof Pair) {

            // The Pair is kept so that a later getValue writes into the same side that was shown
            // here.
            pending = (Pair)value;
            Object candidate = (mode==1 ? pending.first : pending.second);

            target.render(candidate,bounds,context);

        } else {

            // Clearing the pending Pair makes getValue return the target's raw value instead of a
            // Pair from an earlier render.
            pending = null;
            target.render(value,bounds,context);

        }
        
    }

    public void updateBounds(Rectangle bounds) { if (target!=null) target.updateBounds(bounds); }
    
    public boolean isEditing() { return (target==null? false : target.isEditing()); }
    
    public void setVisible2(boolean value) {
        if (target!=null) target.setVisible2(value);
        // Deactivating drops the pending Pair, so the next getValue returns the target's own
        // value.
        pending = null;
    }
    
    /**
     * Adds the key listener to the target.
     *
     * @param listener the key listener to add.
     */
    public void addKeyListener(KeyListener listener) {
        if (target==null) return;
        target.addKeyListener(listener);
    }

    /**
     * Removes the key listener from the target.
     *
     * @param listener the key listener to remove.
     */
    public void removeKeyListener(KeyListener listener) {
        if (target==null) return;
        target.removeKeyListener(listener);
    }

    /**
     * The target is transient and is written separately, only when it is Serializable; otherwise
     * null is written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(target instanceof Serializable? target : null);
    }

    /**
     * Reads must follow writeObject's order: default fields first, then the target. The pending
     * Pair is transient, so it is always null after reading.
     */
    private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
        in.defaultReadObject();
        Object tmp = in.readObject();
        if (tmp instanceof ComponentHandle) target = (ComponentHandle)tmp;
    }

}
