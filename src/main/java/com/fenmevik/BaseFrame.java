package com.fenmevik;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.lanvitec.ActionMulticaster;

/**
 * A modal dialog: a body over a row of buttons, one for each bit of its mode (1 OK, 2 Yes, 4 No,
 * 8 Cancel). The button pressed closes it and becomes its result; each press is also told to its
 * action listeners.
 */
public class BaseFrame extends JDialog {

    /**
     * Each constant is 1 << its button's index, the same index used in LABELS and buttons.
     */
    public static final int OK = 1, YES = 2, NO = 4, CANCEL = 8;

    private static final String[] LABELS = { "OK", "Yes", "No", "Cancel" };

    private final JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private final JButton[] buttons = new JButton[4];
    private Component body;
    private int mode;
    private int result;
    private String[] choices = LABELS;
    private ActionMulticaster listeners = new ActionMulticaster();

    public BaseFrame(Frame owner, String title, Component body, int mode) {
        super(owner, title, true);
        // Closing by the window frame leaves the result as it was, 0 unless set before.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(buttonRow, BorderLayout.SOUTH);
        setBody(body);
        setMode(mode);
    }

    /** A dialog that has no size yet takes its preferred one, over its owner. */
    @Deprecated
    public void show() {
        // Only a dialog without a size is packed and centred, so a size set earlier is kept.
        if (getWidth() == 0 || getHeight() == 0) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.show();
    }

    public void setBody(Component body) {
        if (this.body != null)
            getContentPane().remove(this.body);
        this.body = body;
        if (body != null)
            getContentPane().add(body, BorderLayout.CENTER);
    }

    /** Which buttons show: the sum of their bits. */
    public void setMode(int mode) {
        this.mode = mode;
        buttonRow.removeAll();
        for (int i = 0; i < buttons.length; i++) {
            if ((mode & (1 << i)) == 0)
                continue;
            // An effectively final copy of the bit for the listener.
            int bit = 1 << i;
            // A short choices array falls back to the default label. For example, {"Save"} with
            // mode 9 (OK and Cancel) shows Save and Cancel.
            buttons[i] = new JButton(i < choices.length ? choices[i] : LABELS[i]);
            buttons[i].addActionListener(e -> press(bit, e));
            buttonRow.add(buttons[i]);
        }
        buttonRow.revalidate();
    }

    /** The buttons' labels, in the order of their bits. */
    public void setChoices(String[] choices) {
        this.choices = choices;
        // Rebuilds the buttons so the new labels show.
        setMode(mode);
    }

    public String[] getChoices() {
        return choices;
    }

    private void press(int bit, ActionEvent event) {
        // Set before listeners run, so they can read it with getResult.
        result = bit;
        // Listeners get this dialog as source and the pressed button's action command, its label
        // unless set otherwise.
        listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, event.getActionCommand()));
        // Disposing ends the modal show.
        dispose();
    }

    /** The bit of the button that closed the dialog; 0 before one did. */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setListeners(ActionMulticaster listeners) {
        this.listeners = listeners;
    }

    public void addActionListener(ActionListener listener) {
        listeners.addListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        listeners.removeListener(listener);
    }

    public void setOkEnabled(boolean enabled) {
        // Null while OK has never been part of a mode.
        if (buttons[0] != null)
            buttons[0].setEnabled(enabled);
    }

    public void setCancelEnabled(boolean enabled) {
        if (buttons[3] != null)
            buttons[3].setEnabled(enabled);
    }
}
