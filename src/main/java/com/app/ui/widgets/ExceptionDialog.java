package com.app.ui.widgets;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A modal dialog showing an error: its message, and for a hard error its stack trace too. It counts
 * the dialogs showing, so an error met while one shows isn't shown again.
 */
public class ExceptionDialog extends Dialog {

    /**
     * Read and written only under the class lock. Nested dialogs raise it above 1.
     */
    private static int showing;

    public ExceptionDialog(Frame owner, String title, Exception e, boolean softError) {
        super(owner, title, true);
        StringWriter text = new StringWriter();
        // String.valueOf writes a null message as "null" instead of throwing; e itself must not be
        // null.
        text.write(String.valueOf(e.getMessage()));
        if (!softError) {
            text.write("\n\n");
            e.printStackTrace(new PrintWriter(text));
        }
        // A hard error gets 12 rows for its stack trace, a soft one 4.
        TextArea area = new TextArea(text.toString(), softError ? 4 : 12, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
        area.setEditable(false);
        add(area, BorderLayout.CENTER);
        Panel buttons = new Panel(new FlowLayout());
        Button ok = new Button("OK");
        ok.addActionListener(event -> dispose());
        buttons.add(ok);
        add(buttons, BorderLayout.SOUTH);
        // Closing the window disposes the dialog, which lets the modal setVisible call return.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dispose();
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }

    /** The number of error dialogs showing. */
    public static synchronized int getShowingCount() {
        return showing;
    }

    /** Showing is modal: the count holds the dialog until it closes. */
    public void setVisible(boolean visible) {
        if (!visible) {
            // Hiding leaves the count alone; the showing call's finally lowers it.
            super.setVisible(false);
            return;
        }
        synchronized (ExceptionDialog.class) {
            showing++;
        }
        try {
            // Modal, so this blocks until the dialog closes. The finally lowers the count even if
            // showing throws.
            super.setVisible(true);
        } finally {
            synchronized (ExceptionDialog.class) {
                showing--;
            }
        }
    }
}
