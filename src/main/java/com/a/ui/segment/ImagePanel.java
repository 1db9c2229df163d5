/*
 * A double-buffered, opaque Swing panel that paints a tiled image or its background colour and
 * passes input on to overridable hooks. The constructors enable focus, key, mouse and motion
 * events so the process methods run. Each process method first lets the superclass deliver the
 * event to listeners, and calls the matching on* hook only when the panel is enabled and the event
 * was not consumed. Action events dispatched to the panel reach the listeners added through
 * addActionListener. addNotify and removeNotify attach and detach windowListener on the nearest
 * enclosing Window, and custom serialization carries the transient image.
 */
package com.a.ui.segment;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JComponent;

import com.lanvitec.ActionMulticaster;
import com.lanvitec.ImageLoader;
import com.lanvitec.ImageSerializer;
import com.lanvitec.TiledPainter;

public class ImagePanel extends JComponent implements Serializable {
	private static final long serialVersionUID = 200;
     
    // Whether the method looked up during class initialization exists.
    static boolean methodAvailable;
    
    public static boolean altMode;
    
    static {
        // Starts true and is cleared only when loadClass reports a missing class as
        // NoClassDefFoundError or getMethod throws NoSuchMethodException.
        methodAvailable = true;
        try {
            // The looked-up class is cached in cachedClass, so a second lookup would reuse it
            // instead of calling Class.forName again.
            Class cls = ImagePanel.cachedClass != null
                    ? ImagePanel.cachedClass
                    : (ImagePanel.cachedClass = loadClass(xorToString(xorToChars(""))));
            // A null parameter-type array asks for a public method that takes no arguments.
            methodAvailable = cls.getMethod(xorToString(xorToChars("")), null) != null;
        } catch(NoSuchMethodException | NoClassDefFoundError nsme) {
            // the probed class's name is blank: nothing is found
            methodAvailable = false;
        }
    }
    // 세그먼트 윈도우 핸들러
    protected transient WindowListener windowListener = new ActivationListener(this);
    
    /**
     * Created by the first addActionListener call and null until then, so fireActionEvent and
     * removeActionListener return without doing anything before any listener is added.
     */
    protected transient ActionMulticaster listeners;
    /**
     * Transient because an Image is not written by default serialization; writeObject and
     * readObject carry it as an ImageSerializer instead.
     */
    protected transient Image image;
    /**
     * Read by isFocusTraversable and onMousePressed, and decides whether processFocusEvent tracks
     * the focus bit.
     */
    protected boolean focusTraversable = true;
    /**
     * Bit set holding FLAG_FOCUSMASK and FLAG_SUPPRESSED, which are separate bits.
     */
    protected int focusFlags;
    /**
     * Stops windowListener from being added a second time if addNotify runs again without
     * removeNotify in between.
     */
    protected transient boolean windowAttached = false;
    transient Rectangle bounds = new Rectangle();
    
    public ImagePanel() {
        super();
        
        // Enabling these masks makes AWT route the events to the process methods below even when
        // no listener of that kind is registered.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        super.setLayout(new FlowLayout());
        super.setDoubleBuffered(true);
        super.setOpaque(true);
    }
    
    public ImagePanel(LayoutManager layout) {
        super();
        
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        super.setLayout(layout);
        super.setDoubleBuffered(true);
        super.setOpaque(true);
    }

    /**
     * Synchronized so that two threads adding the first listener at once cannot each create their
     * own multicaster.
     */
    public synchronized void addActionListener(ActionListener lsnr) {
        ActionMulticaster listeners = this.listeners;
        
        if(listeners == null) {
            listeners = this.listeners = new ActionMulticaster();
        }
        
        listeners.addListener(lsnr);
    }
    
    public synchronized void removeActionListener(ActionListener lsnr) {
        ActionMulticaster listeners = this.listeners;
        
        if(listeners != null) {
            listeners = this.listeners;
        } else {
            return;
        }
        
        listeners.removeListener(lsnr);
    }
    
    public void setImage(Image img) {
        this.image = img;
        
        if(img != null) {
            ImageLoader.waitForImage(this, img);
        }
        
        ImagePanel.this.repaint();
    }
    
    public Image getImage() {
        return this.image;
    }
    
    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        
        if(this.isVisible()) {
            this.repaint();
        }
    }
    
    public boolean isOpaque() {
        // Any image makes the panel report opaque, whatever the opaque flag says, because
        // paintComponent then tiles the image over the whole clip.
        return (this.image == null) ? super.isOpaque() : true;
    }
    
    public void setBackground(Color bg) {
        super.setBackground(bg);
        ImagePanel.this.repaint();
    }
    
    public void setForeground(Color fg) {
        super.setForeground(fg);
        ImagePanel.this.repaint();
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        if(isOpaque()) {
            Rectangle rcClip = g.getClipBounds();
            
            if(image != null) {
                // Returning here means the background fill below is used only when no image is
                // set.
                TiledPainter.drawTiled(image, g, rcClip.x, rcClip.y, rcClip.width, rcClip.height);
                return;
            }
            
            g.setColor(getBackground());
            g.fillRect(rcClip.x, rcClip.y, rcClip.width, rcClip.height);
        }
    }
    
    /**
     * An ActionEvent dispatched to this panel goes to the action listeners rather than to the
     * superclass, which has no action handling.
     */
    protected void processEvent(AWTEvent evt) {
        if(evt instanceof ActionEvent) {
            fireActionEvent((ActionEvent) evt);
            return;
        }
        
        super.processEvent(evt);
    }
    
    protected void fireActionEvent(ActionEvent aevt) {
        ActionMulticaster listeners = this.listeners;
        
        if(listeners != null) {
            listeners = this.listeners;
        } else {
            return;
        }
        
        listeners.fireEvent(aevt);
    }
        
    // Keyboard event처리 
    protected void processKeyEvent(final KeyEvent kevt) {
        // A disabled panel drops the event before the superclass sees it, and a listener that
        // consumes the event stops the hook call.
        boolean flag = isEnabled();
        int eid;
        
        if(flag) {
            super.processKeyEvent(kevt);
            
            flag = kevt.isConsumed();
        } else return;
        
        if(!flag) {
            eid = kevt.getID();
        } else return;
        
        switch(eid) {
            case KeyEvent.KEY_PRESSED: onKeyPressed(kevt);
                break;
            case KeyEvent.KEY_TYPED: onKeyTyped(kevt);
                break;
            case KeyEvent.KEY_RELEASED: onKeyReleased(kevt);
                break;
        }
    }
    
    protected void onKeyPressed(KeyEvent kevt) { }
    
    protected void onKeyTyped(KeyEvent kevt) { }
    
    protected void onKeyReleased(KeyEvent kevt) {
    }
    
    /**
     * Same pattern as processKeyEvent: disabled drops the event, consumed skips the hook, and each
     * of the five button and crossing ids maps to one hook.
     */
    protected void processMouseEvent(final MouseEvent mevt) {
        boolean flag = isEnabled();
        int eid;
        
        if(flag) {
            super.processMouseEvent(mevt);
            
            flag = mevt.isConsumed();
        } else return;
        
        if(!flag) {
            eid = mevt.getID();
        } else return;
        
        switch(eid) {
            case MouseEvent.MOUSE_PRESSED: onMousePressed(mevt);
                break;
            case MouseEvent.MOUSE_CLICKED: onMouseClicked(mevt);
                break;
            case MouseEvent.MOUSE_RELEASED: onMouseReleased(mevt);
                break;
            case MouseEvent.MOUSE_ENTERED: onMouseEntered(mevt);
                break;
            case MouseEvent.MOUSE_EXITED: onMouseExited(mevt);
                break;
        }
    }
    
    /**
     * Motion events follow the same enabled and not-consumed checks before onMouseMoved or
     * onMouseDragged runs.
     */
    protected void processMouseMotionEvent(final MouseEvent mevt) {
        boolean flag = isEnabled();
        int eid;
        
        if(flag) {
            super.processMouseMotionEvent(mevt);
            
            flag = mevt.isConsumed();
        } else return;
        
        if(!flag) {
            eid = mevt.getID();
        } else return;
        
        switch(eid) {
            case MouseEvent.MOUSE_MOVED: onMouseMoved(mevt);
                break;
            case MouseEvent.MOUSE_DRAGGED: onMouseDragged(mevt);
                break;
        }
    }
    
    protected void onMousePressed(MouseEvent mevt) {
        // Only the first press of a click sequence requests focus, so the second press of a
        // double-click (click count 2) does not request it again.
        if(mevt.getClickCount() == 1 && isFocusTraversable()) {
            requestFocus();
        }
    }
    
    protected void onMouseReleased(MouseEvent mevt) { }
    
    protected void onMouseClicked(MouseEvent mevt) { }
    
    protected void onMouseEntered(MouseEvent mevt) { }
    
    protected void onMouseExited(MouseEvent mevt) { }
    
    protected void onMouseMoved(MouseEvent mevt) { }
    
    protected void onMouseDragged(MouseEvent mevt) { }
     
    protected void setFocusTraversable(boolean value) {
        this.focusTraversable = value;
    }
     
    /**
     * Returns the same flag as isFocusTraversable.
     */
    protected boolean isTraversable() {
        return this.focusTraversable;
    }
     
    public boolean isFocusTraversable() {
        return focusTraversable;
    }
     
    protected void processFocusEvent(FocusEvent fevt) {
        // The focus bit is tracked only while the panel is traversable, but the superclass still
        // receives every focus event.
        if(this.focusTraversable) {
            switch(fevt.getID()) {
                case FocusEvent.FOCUS_GAINED:
                    this.focusFlags |= FLAG_FOCUSMASK;
                    break;
                case FocusEvent.FOCUS_LOST:
                    this.focusFlags &= ~FLAG_FOCUSMASK;
                    break;
            }
        }
        
        super.processFocusEvent(fevt);
    }
     
    public Dimension getMinimumSize() {
        // Minimum equals preferred, so layouts that honour minimum sizes never shrink the panel
        // below its preferred size.
        return getPreferredSize();
    }
    
    public void setSuppressed(boolean value) {
        if(value) {
            this.focusFlags &= ~FLAG_SUPPRESSED;
        } else {
            this.focusFlags |= FLAG_SUPPRESSED;
        }
    }
    
    public void addNotify() {
        super.addNotify();
        // Runs after super.addNotify so that the parent chain up to the window is in place when it
        // is walked.
        attachWindowListener();
    }
     
    public void removeNotify() {
        // Detaches before super.removeNotify while the parent chain still leads to the window that
        // holds the listener.
        detachWindowListener();
        super.removeNotify();
    }
    
    protected void attachWindowListener() {
        Component window;
        
        if(this.windowAttached) return;
        
        // Walks up the parents until the first Window; the loop ends with null when there is none.
        for(window = getParent(); window != null && !(window instanceof Window); 
            window = window.getParent()) { }
        
        // Without an enclosing Window nothing is added and windowAttached stays false, so a later
        // addNotify tries again.
        if(window instanceof Window) {
            ((Window) window).addWindowListener(this.windowListener);
            this.windowAttached = true;
        } else return;
    }
    
    protected void detachWindowListener() {
        Component window;
        
        for(window = getParent(); window != null && !(window instanceof Window); 
            window = window.getParent()) { }
        
        if(window instanceof Window) {
            ((Window)window).removeWindowListener(this.windowListener);
        }
        // Cleared even when no Window was found, so the next attachWindowListener is not blocked.
        this.windowAttached = false;
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Writes the non-transient fields, focusTraversable and focusFlags.
        oos.defaultWriteObject();
        
        if(this.image != null) {
            // Either the image wrapper or null is written, so readObject always has exactly one
            // object to read after the defaults.
            oos.writeObject(ImageSerializer.fromImage(this.image));
        } else {
            oos.writeObject(null);
        }
    }
    
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        
        Object object = ois.readObject();
        
        // A null written for a missing image fails the instanceof test and leaves image null.
        if(object instanceof ImageSerializer) {
            this.image = ((ImageSerializer) object).getImage();
        }
    }

    /**
     * FLAG_FOCUSMASK and FLAG_SUPPRESSED are different single bits (2 and 32), so both can be held
     * in focusFlags at once.
     */
    protected static final int FLAG_FOCUSMASK = 2;
    
    protected static final int FLAG_SUPPRESSED = 32;

    static Class cachedClass;
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which is the Error the
     * static initializer catches.
     */
    static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    /**
     * Flips one bit of the character only when the string has exactly one character; any other
     * length comes back unchanged as a char array.
     */
    private static char[] xorToChars(String xored) {
        char[] chars = xored.toCharArray();
        
        if(chars.length == 1) {
            chars[0] ^= 2;
        }
        
        return chars;
    }
    
    /**
     * XORs each character in place with a key that cycles through five values by position, then
     * returns the interned string.
     */
    private static String xorToString(char[] chars) {
        int index = 0;
        while (index < chars.length) {
            int key;
            switch(index % 5) {
                case 0: key = 35; break;
                case 1: key = 43; break;
                case 2: key = 118; break;
                case 3: key = 127; break;
                default: key = 2; break;
            }
            chars[index] ^= key;
            index++;
        }
        
        return new String(chars).intern();
    }
}
