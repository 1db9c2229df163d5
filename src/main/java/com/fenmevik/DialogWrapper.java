package com.fenmevik;

import com.lanvitec.ActionMulticaster;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * <code>DialogWrapper</code> is a convenience class for displaying
 * a <code>MessageDialog</code>.
 * <p>
 * Different action options can be set on the dialog using the setMode
 * method by specifying one or more option flags... separate multiple
 * options using the <b>|</b> character aka a logical <code>or</code>
 * operation.
 * <pre>
 *    setMode(OPTION_OK | OPTION_CANCEL);
 * </pre>
 */
public class DialogWrapper implements WindowListener, Serializable
{
    /** ok button */
    public static final int OPTION_OK         = 0x0001;
    /** cancel button */
    public static final int OPTION_CANCEL     = 0x0002;
    /** yes button */
    public static final int OPTION_YES        = 0x0004;
    /** no button */
    public static final int OPTION_NO         = 0x0008;
    /** ok and no buttons */
    public static final int OPTION_OK_NO      = 0x0009;
    /** yes and cancel buttons */
    public static final int OPTION_YES_CANCEL = 0x0006;
    /** cancel, yes and no buttons */
    public static final int OPTION_ALL        = 0x000E;

    /**
     * The dialog which displays the message.
     */
    protected MessageDialog dialogFrame;

    /**
     * The owner of the dialog; it gets the focus back when the dialog
     * is closed.
     */
    protected Frame owner;

    /**
     * The dialog title.
     */
    protected String title;

    /**
     * The dialog message.
     */
    protected String message;

    /**
     * The dialog option mode.
     */
    protected int mode = OPTION_OK;

    /**
     * The dialog choices.
     */
    protected String[] choices;

    /**
     * The last dialog result.
     */
    protected int result;

    /**
     * Action listeners.
     */
    protected transient ActionMulticaster listeners = new ActionMulticaster();


    /**
     * Constructs a message dialog wrapper with the specified owner, title
     * and message.  You can then make it visible using the showDialog or
     * setVisible method.
     *
     * @param owner This is the dialog owner.
     * @param title This is the dialog title.
     * @param message This is the dialog message.
     * @see #showDialog
     * @see #setVisible
     */
    public DialogWrapper(Frame owner, String title, String message)
    {
        // The settings are cached here as well as in the dialog. If there is no owner, the dialog
        // is built later in setVisible from these cached fields.
        this.owner = owner;
        this.title = title;
        this.message = message;
        if (owner != null)
        {
            dialogFrame = new MessageDialog(owner, title, message);
            // This wrapper listens to the dialog so that it can save the result and drop the
            // dialog when the dialog closes.
            dialogFrame.addWindowListener(this);
            dialogFrame.setListeners(listeners);
        }
    }

    /**
     * Constructs a message dialog wrapper with the specified owner and
     * title.  You can then make it visible using the showDialog or
     * setVisible method.
     *
     * @param owner This is the dialog owner.
     * @param title This is the dialog title.
     * @see #showDialog
     * @see #setVisible
     */
    public DialogWrapper(Frame owner, String title)
    {
        // An empty string is passed instead of null, so getTitle and getMessage start out as "".
        this(owner, title, "");
    }


    /**
     * Constructs a message dialog wrapper with the specified owner.  You
     * can then make it visible using the showDialog or setVisible method.
     *
     * @param owner This is the dialog owner.
     * @see #showDialog
     * @see #setVisible
     */
    public DialogWrapper(Frame owner)
    {
        this(owner, "", "");
    }

    /**
     * Constructs a message dialog wrapper without an owner.  An owner has
     * to be set before the dialog can be shown.
     *
     * @see #setOwner
     * @see #showDialog
     * @see #setVisible
     */
    public DialogWrapper()
    {
        this(null, "", "");
    }

    /**
     * Set the dialogs owner.
     *
     * @param frame This is the new dialog owner.
     * @see #getOwner
     */
    public void setOwner(Frame frame)
    {
        // Only the cached owner changes. A dialog that already exists keeps the owner it was
        // created with.
        owner = frame;
    }

    /**
     * Returns the dialogs owner.
     *
     * @return the dialogs owner.
     * @see #setOwner
     */
    public Frame getOwner()
    {
        return owner;
    }

    /**
     * Set the title displayed in the dialog's border.
     *
     * @param title This is the dialog title.
     * @see #getTitle
     */
    public void setTitle(String title)
    {
        // The cached value is updated even without a dialog, so a dialog created later picks it
        // up.
        this.title = title;
        if (dialogFrame == null)
        {
            return;
        }
        dialogFrame.setTitle(title);
    }


    /**
     * Returns the title displayed in the dialog's border.
     *
     * @return the dialogs title.
     * @see #setTitle
     */
    public String getTitle()
    {
        if (dialogFrame != null)
        {
            // The cached title is refreshed from the live dialog, so it still holds the current
            // value after windowClosed discards the dialog.
            title =  dialogFrame.getTitle();
        }
        return title;
    }

    /**
     * Set the message displayed in the dialog.
     *
     * @param message This is the dialog message.
     * @see #getMessage
     */
    public void setMessage(String message)
    {
        this.message = message;
        if (dialogFrame == null)
        {
            return;
        }
        dialogFrame.setMessage(message);
    }


    /**
     * Returns the message displayed in the dialog.
     *
     * @return the dialogs message.
     * @see #setMessage
     */
    public String getMessage()
    {
        if (dialogFrame != null)
        {
            message =  dialogFrame.getMessage();
        }
        return message;
    }

    /**
     * Set the option mode.  This determines which buttons the dialog
     * displays.
     *
     * @param mode This is the new dialog option mode.
     * @see #getMode
     */
    public void setMode(int mode)
    {
        // Setting the mode it already has does nothing, so the dialog is not touched.
        if (mode != this.mode)
        {
            this.mode = mode;
            if (dialogFrame == null)
            {
                return;
            }
            dialogFrame.setMode(toDialog(mode));
        }
    }

    /**
     * The wrapper's option bits (OK 1, CANCEL 2, YES 4, NO 8) as the dialog's (OK 1, YES 2, NO 4,
     * CANCEL 8), and back.
     */
    private static int toDialog(int options)
    {
        return (options & 1) | (options & 2) << 2 | (options & 12) >> 1;
    }

    private static int fromDialog(int bits)
    {
        return (bits & 1) | (bits & 8) >> 2 | (bits & 6) << 1;
    }


    /**
     * Returns the option mode.
     *
     * @return the dialogs option mode.
     * @see #setMode
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * Set the dialog choices.  The given array is copied.
     *
     * @param choices This is the new dialog choices.
     * @see #getChoices
     */
    public void setChoices(String[] choices)
    {
        // A null array throws a NullPointerException here. The dialog is given the caller's array,
        // and the cache keeps the copy.
        this.choices = new String[choices.length];
        System.arraycopy(choices, 0, this.choices, 0, choices.length);
        if (dialogFrame == null)
        {
            return;
        }
        dialogFrame.setChoices(choices);
    }


    /**
     * Returns the dialog choices.
     *
     * @return the dialog choices.
     * @see #setChoices
     */
    public String[] getChoices()
    {
        if (dialogFrame != null)
        {
            // The cache is replaced by whatever the dialog returns, so the copy made in setChoices
            // is not what gets returned here.
            choices =  dialogFrame.getChoices();
        }
        return choices;
    }

    /**
     * Set the dialog result.
     *
     * @param result This is the new dialog return result.
     * @see #getResult
     */
    public void setResult(int result)
    {
        this.result = result;
        if (dialogFrame == null)
        {
            return;
        }
        dialogFrame.setResult(toDialog(this.result));
    }


    /**
     * Returns the dialog result.
     *
     * @return the dialogs result.
     * @see #setResult
     */
    public int getResult()
    {
        /* if we have a dialog frame take the result from it */
        if (dialogFrame != null)
        {
            // The result is taken from the dialog while it exists and from the cache after it has
            // been closed.
            result =  fromDialog(dialogFrame.getResult());
        }
        return result;
    }


    /**
     * Shows the dialog; same as setVisible(true).
     *
     * @see #setVisible
     */
    public void showDialog()
    {
        setVisible(true);
    }

    /**
     * Shows or hides the dialog.  When shown for the first time the dialog
     * is created from the stored settings, which requires an owner; then it
     * is packed and shown.
     *
     * @param flag This flags if this dialog is to be set visible or not.
     * @exception IllegalStateException if the dialog has to be created
     *   and there is no owner.
     * @see #showDialog
     */
    public void setVisible(boolean flag)
    {
        if (flag)
        {
            if (dialogFrame == null)
            {
                if (owner == null)
                {
                    throw new IllegalStateException (Resource.missingOwnerMessage);
                }
                dialogFrame = new MessageDialog(owner, title, message);
                // A negative mode is not passed on, so the dialog keeps its own default mode.
                if (this.mode >= 0)
                {
                    dialogFrame.setMode(toDialog(mode));
                }
                if (choices != null)
                {
                    dialogFrame.setChoices(choices);
                }
                // The last result is carried over into the newly built dialog.
                dialogFrame.setResult(toDialog(result));
                dialogFrame.addWindowListener(this);
                // Listeners are attached whenever a dialog is built, here or in the constructor.
                dialogFrame.setListeners(listeners);
            }
            // The dialog is packed on every show, so it resizes to fit any changed message or
            // choices.
            dialogFrame.pack();
            dialogFrame.show();
        }
        else
        {
            if (dialogFrame == null)
            {
                return;
            }
            dialogFrame.setVisible(false);
        }
    }

    /**
     * Returns true if this dialog is visible and false if the dialog is
     * not visible.
     *
     * @return true if the dialog is visible; otherwise false.
     * @see #showDialog
     * @see #setVisible
     */
    public boolean isVisible()
    {
        if (dialogFrame == null)
        {
            return false;
        }
        return dialogFrame.isVisible();
    }

    /**
     * Adds an ActionListener.
     *
     * @param listener the listener to receive events.
     * @see #removeActionListener
     */
    public void addActionListener (ActionListener listener)
    {
        listeners.addListener(listener);
    }

    /**
     * Removes an ActionListener.
     *
     * @param listener the listener to remove.
     * @see #addActionListener
     */
    public void removeActionListener (ActionListener listener)
    {
        listeners.removeListener(listener);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        listeners = new ActionMulticaster();
    }


    /**
     * Called when the dialogs window has been opened.  This method does
     * nothing.
     *
     * @param event the window event notification.
     */
    public void windowOpened(WindowEvent event) { }

    /**
     * Called when the dialogs window is closing.
     *
     * @param event the window event notification.
     */
    public void windowClosing(WindowEvent event)
    {
        // dialogFrame is expected to be set here, because this event comes from that dialog.
        result = fromDialog(dialogFrame.getResult());
    }

    /**
     * Called when the dialogs window has been closed.
     *
     * @param event the window event notification.
     */
    public void windowClosed(WindowEvent event)
    {
        if (dialogFrame != null)
        {
            result =  fromDialog(dialogFrame.getResult());
        }
        // The dialog is discarded, so the next setVisible(true) rebuilds it from the cached title,
        // message, mode, choices and result.
        dialogFrame = null;
        /* give the focus back to the owner's focus owner, or to the owner
         * itself if it has none */
        if (!owner.isShowing())
        {
            return;
        }
        // Focus returns to the component that last had focus in the owner, or to the owner itself
        // when it has none. This is skipped while the owner is not showing.
        Component component = owner.getFocusOwner();
        if (component != null)
        {
            owner.getFocusOwner().requestFocus();
        }
        else
        {
            owner.requestFocus();
        }
    }

    /**
     * Called when the dialogs window has been iconified.  This method does
     * nothing.
     *
     * @param event the window event notification.
     */
    public void windowIconified(WindowEvent event) { }

    /**
     * Called when the dialogs window has been deiconified.  This method does
     * nothing.
     *
     * @param event the window event notification.
     */
    public void windowDeiconified(WindowEvent event) { }

    /**
     * Called when the dialogs window has been activated.  This method does
     * nothing.
     *
     * @param event the window event notification.
     */
    public void windowActivated(WindowEvent event) { }

    /**
     * Called when the dialogs window has been deactivated.  This method does
     * nothing.
     *
     * @param event the window event notification.
     */
    public void windowDeactivated(WindowEvent event) { }
}
