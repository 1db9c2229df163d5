/*
 * Wraps a ShellFrame window and keeps its title, background and layer as fields, so they can be
 * set before the window exists and read after it closes. When UiSettings.flowMode is 0, the shell
 * is built lazily on first show, getters pull live values back from it, and closing copies them
 * out and drops it. The dialog listens to its own shell to save the focused component on show and
 * restore focus on close. Action listeners live in one multicaster that is passed to each shell
 * and rebuilt empty after deserialization.
 */
package com.fenmevik;

import com.lanvitec.ActionMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ColorChooserDialog implements WindowListener, Serializable
{
    /**
     * The two values are distinct bits, so they can be combined with OR.
     */
    public static final int KIND_ONE = 0x01;
    public static final int KIND_TWO = 0x08;

    //
    // CONSTRUCTORS...
    //
    public ColorChooserDialog(Frame owner, String title, Color background)
    {
        this.owner = owner;
        this.title = title;
        // Only in flowMode 0 is background copied into the field, and with a null owner no shell
        // is built; any other mode builds the shell at once.
        if (UiSettings.flowMode == 0)
        {
            this.background = background;
            if (owner == null)
                return;
        }
        shell = new ShellFrame(owner, title, background);
        shell.addWindowListener(this);
        shell.setListeners(listeners);
    }
    public ColorChooserDialog(Frame owner, String title)
    {
        this(owner, title, null);
    }
    public ColorChooserDialog(Frame owner)
    {
        this(owner, "", null);
    }
    public ColorChooserDialog()
    {
        this(null, "", null);
    }

    //
    // Owner property...
    //
    public void setOwner(Frame owner)
    {
        this.owner = owner;
    }
    public Frame getOwner()
    {
        return owner;
    }

    //
    // Title property...
    //
    public void setTitle(String title)
    {
        this.title = title;
        // Setters always update the cached field and push the value to a live shell, so the value
        // survives when the shell is rebuilt.
        if (UiSettings.flowMode != 0 || shell != null)
            shell.setTitle(title);
    }
    public String getTitle()
    {
        // Reading back from the shell keeps the field in step with changes made inside the window.
        if (UiSettings.flowMode == 0 && shell != null)
            title = shell.getTitle();
        return title;
    }

    //
    // Background property...
    //
    public void setBackground(Color background)
    {
        this.background = background;
        if (UiSettings.flowMode != 0 || shell != null)
            shell.setBackColor(background);
    }
    public Color getBackground()
    {
        if (UiSettings.flowMode == 0 && shell != null)
            background = shell.getBackColor();
        return background;
    }

    //
    // Layer property...
    //
    public void setLayer(int layer)
    {
        this.layer = layer;
        if (UiSettings.flowMode != 0 || shell != null)
            shell.setResult(this.layer);
    }
    public int getLayer()
    {
        if (UiSettings.flowMode == 0 && shell != null)
            layer = shell.getResult();
        return layer;
    }

    //
    // Show/hide the dialog...
    //
    public void show()
    {
        setVisible(true);
    }

    public void setVisible(boolean value)
    {
        if (value == true)
        {
            if (UiSettings.flowMode == 0)
            {
                if (shell == null)
                {
                    // Lazy creation needs an owner to parent the shell; the message text comes
                    // from UiSettings.
                    if (owner == null)
                        throw new IllegalStateException(UiSettings.ownerMissing);
                    shell = new ShellFrame(owner, title, background);
                    // Pushing the saved layer lets a rebuilt shell start from the value captured
                    // when the last one closed.
                    shell.setResult(layer);
                    shell.addWindowListener(this);
                    shell.setListeners(listeners);
                }
                // The focused component is saved so windowClosed can hand focus back to it.
                if (owner.isShowing())
                    focusOwner = owner.getFocusOwner();
            }
            shell.show();
            // Outside flowMode 0, control falls through, so setVisible(false) on the shell runs
            // right after show().
            if (UiSettings.flowMode == 0)
                return;
        }
        if (UiSettings.flowMode != 0 || shell != null)
            shell.setVisible(false);
    }

    public boolean isVisible()
    {
        if (UiSettings.flowMode != 0 || shell != null)
            return shell.isVisible();
        return false;
    }

    //
    // Event-handling...
    //
    public void addActionListener(ActionListener l)
    {
        listeners.addListener(l);
    }

    public void removeActionListener(ActionListener l)
    {
        listeners.removeListener(l);
    }

    /**
     * The multicaster is transient, so defaultReadObject leaves it null; a new empty one is
     * created, and listeners added before serialization are not restored.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        listeners = new ActionMulticaster();
    }

    public void windowOpened(WindowEvent event) {}
    public void windowClosing(WindowEvent event)
    {
        // Keep the shell's color and layer before it goes away.
        background = shell.getBackColor();
        layer = shell.getResult();
    }

    public void windowClosed(WindowEvent event)
    {
        if (UiSettings.flowMode == 0)
        {
            if (shell != null)
            {
                // Keep the shell's color and layer before it goes away.
                background = shell.getBackColor();
                layer = shell.getResult();
            }
            // Clearing the shell makes the next setVisible(true) build a new one from the saved
            // fields.
            shell = null;

            // Focus goes back to the saved component, or to the owner if none was saved, and only
            // while the owner is on screen.
            if (owner.isShowing())
            {
                if (focusOwner != null)
                    focusOwner.requestFocus();
                else
                    owner.requestFocus();
            }
        }
        else
        {
            if (owner != null)
                focusOwner.requestFocus();
            owner.requestFocus();
        }
    }
    public void windowIconified(WindowEvent event) {}
    public void windowDeiconified(WindowEvent event) {}
    public void windowActivated(WindowEvent event) {}
    public void windowDeactivated(WindowEvent event) {}

    //
    // Instance variables...
    //
    protected transient ActionMulticaster listeners = new ActionMulticaster();
    protected ShellFrame shell;
    protected Frame owner;
    protected String title;
    protected Color background;
    /**
     * Set only when the dialog is shown while its owner is showing.
     */
    protected Component focusOwner;
    protected int layer;
}
