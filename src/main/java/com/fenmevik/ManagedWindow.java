package com.fenmevik;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * A ManagedWindow opens a TextInputDialog when open() or
 * setVisible(true) is called. It works as a wrapper for the TextInputDialog
 * and keeps its title, text and state while no dialog exists.
 *
 * @see TextInputDialog
 */
public class ManagedWindow implements WindowListener, Serializable {
    public static final int STATE_DEFAULT = 1;
    public static final int MASK_DEFAULT = 8;

    protected TextInputDialog window;
    protected Frame owner; //must be set when showing
    protected String title;
    protected String text;
    protected transient Vector listeners = new Vector();
    protected int state;

    /**
     * Creates a ManagedWindow with a content of text.
     *
     * @param owner The Frame to make dependent on.
     * @param title The dialog's title.
     * @param text The text to initialy set.
     */
    public ManagedWindow(Frame owner, String title, String text) {
        this.owner = owner;
        this.title = title;
        this.text = text;
        if (owner == null)
            return;
        window = new TextInputDialog(owner, title, text);
    }

    public ManagedWindow(Frame owner, String title) {
        this(owner, title, "");
    }

    public ManagedWindow(Frame owner) {
        this(owner, "", "");
    }

    public ManagedWindow() {
        this(null, "", "");
    }

    /**
     * Set the Frame to make dependent on when showing the window.
     *
     * @param owner the owner of this window
     */
    public void setOwner(Frame owner) {
        this.owner = owner;
    }

    /**
     * Get the managed window's owner Frame.
     *
     * @return the owner Frame
     */
    public Frame getOwner() {
        return owner;
    }

    /**
     * Set the ManagedWindow's title.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get the managed window's title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the ManagedWindow's content.
     *
     * @param content the new string content
     */
    public void setText(String content) {
        text = content;
        if (window == null)
            return;
        window.setContent(text);
    }

    /**
     * Get the ManagedWindow's content string.
     *
     * @return String
     */
    public String getText() {
        if (window != null)
            text = window.getContent();
        return text;
    }

    /**
     * Set the ManagedWindow's state.
     *
     * @see TextInputDialog
     */
    public void setState(int s) {
        state = s;
        if (window == null)
            return;
        window.setResult(state);
    }

    public int getState() {
        if (window != null)
            state = window.getResult();
        return state;
    }

    public void open() {
        setVisible(true);
    }

    /**
     * Set the managed window's visibility.
     * The window is created when it is made visible and none exists.
     *
     * @param visible whether to make this window visible
     */
    public void setVisible(boolean visible) {
        if (visible) {
            if (window == null) {
                if (owner == null)
                    throw new IllegalStateException(Flags.missingOwnerMessage);
                window = new TextInputDialog(owner, title, text);
                window.setResult(state);
                window.addWindowListener(this);
                for (int i = 0; i < listeners.size(); i++)
                    window.addActionListener(
                        (ActionListener) listeners.elementAt(i));
            }
            window.setVisible(true);
        }
        else if (window != null)
            window.setVisible(false);
    }

    /**
     * Test whether this window is visible or not.
     *
     * @return false if no window exists
     */
    public boolean isVisible() {
        return (window == null) ? false : window.isVisible();
    }

    /**
     * Add an ActionListener to the window.
     * Listeners added while no window exists are stored
     * and added when the window is created.
     *
     * @param listener The listener to add
     */
    public void addActionListener(ActionListener listener) {
        if (window != null) {
            window.addActionListener(listener);
            return;
        }
        listeners.addElement(listener);
    }

    /**
     * Remove an ActionListener from the window.
     *
     * @param listener The listener to remove
     */
    public void removeActionListener(ActionListener listener) {
        if (window != null) {
            window.removeActionListener(listener);
            return;
        }
        listeners.removeElement(listener);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new Vector();
    }

    /* ********************************** Window Listener method implementation *************************  */

    public void windowOpened(WindowEvent we) {
    }

    public void windowClosing(WindowEvent we) {
        text = window.getContent();
        state = window.getResult();


    }

    public void windowClosed(WindowEvent we) {
        if (window != null) {
            text = window.getContent();
            state = window.getResult();
        }
        window = null; //remove the window, it is created again when shown
        if (owner.isShowing())
            if (owner.getFocusOwner() != null)
                owner.getFocusOwner().requestFocus();
        //return focus to a component in the owner frame which had the focus before
            else
                owner.requestFocus();
    }

    public void windowIconified(WindowEvent we) {
    }

    public void windowDeiconified(WindowEvent we) {
    }

    public void windowActivated(WindowEvent we) {
    }

    public void windowDeactivated(WindowEvent we) {
    }
}
