/*
 * Shows read-only text in a scrolling area, with a row holding an auto-scroll checkbox and Save
 * and Clear buttons. The panel listens to its own controls. The checkbox toggles logging on the
 * JTextAreaPrintStream that wraps the text area. Clear removes the selection, or all text when
 * nothing is selected, and resets that stream's count. Save writes the selection or all text to a
 * chosen file. The scroll getters and setters pass straight through to the stream. The constructor
 * runs buildUi and only prints any exception it throws.
 */
package com.app.ui.output;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class OutputPanel extends JPanel implements ActionListener, ItemListener
{
    /**
     * Indexes into lookupStrings for the scroll pane's and the button panel's layout constraints.
     */
    public final int FIRST_OPTION = 0;
    public final int SECOND_OPTION = 1;
    
    protected BorderLayout layout = new BorderLayout();
    protected JTextArea textArea = new JTextArea();
    protected JScrollPane scrollPane = new JScrollPane();
    
    protected JButton clearButton = new JButton(UiStrings.CLEAR_TEXT);
    protected JButton saveButton = new JButton(UiStrings.SAVE_TEXT);
    protected JCheckBox autoScrollBox = new JCheckBox(UiStrings.AUTO_SCROLL_TEXT);
    
    protected JPanel buttonPanel = new JPanel(new GridBagLayout());
    protected JPanel spacerPanel = new JPanel();
    
    /**
     * Created around the text area; buildUi turns its logging on, and after that the checkbox
     * controls it.
     */
    protected JTextAreaPrintStream scrollController
        = new JTextAreaPrintStream(textArea);

    private static String[] lookupStrings;

    /**
     * Filled once at class load; buildUi reads entries 0 and 1 as BorderLayout constraints.
     */
    static
    {
        lookupStrings = new String[] { decode(""), decode("") };
    }

    /** Reverses the XOR scrambling of the string table. */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for(int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters by index; because XOR is its own inverse,
            // applying decode twice returns the original text.
            switch(index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned so equal results share one instance.
        return new String(chars).intern();
    }
    
    /** Creates a new instance of OutputPanel */
    public OutputPanel()
    {
        try
        {
            buildUi();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void buildUi() throws Exception
    {
        scrollPane.setPreferredSize(new Dimension(100, 250));
        clearButton.setMnemonic(UiStrings.CLEAR_MNEMONIC.charAt(0));
        saveButton.setMnemonic(UiStrings.SAVE_MNEMONIC.charAt(0));
        autoScrollBox.setMnemonic(UiStrings.AUTO_SCROLL_MNEMONIC.charAt(0));
        
        setLayout(layout);
        setBackground(SystemColor.control);
        setForeground(SystemColor.controlText);
        
        // The checkbox sits alone on row 0 and takes all extra width; the buttons share row 1 at
        // columns 1 and 2, each with a 6-pixel left gap.
        buttonPanel.add(autoScrollBox,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                    new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(saveButton,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(0, 6, 0, 0), 0, 0));
        buttonPanel.add(clearButton,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(0, 6, 0, 0), 0, 0));
        
        saveButton.addActionListener(this);
        clearButton.addActionListener(this);
        
        // Selected before the listener is added, so no item event fires for this initial state;
        // logging is set directly below to match it.
        autoScrollBox.setSelected(true);
        autoScrollBox.addItemListener(this);
        
        scrollController.setLogging(true);
        textArea.setEditable(false);
        scrollPane.getViewport().add(textArea);
        // a blank constraint is BorderLayout's default
        add(scrollPane, lookupStrings[FIRST_OPTION].length() == 0 ? null : lookupStrings[FIRST_OPTION]);
        add(buttonPanel, lookupStrings[SECOND_OPTION].length() == 0 ? null : lookupStrings[SECOND_OPTION]);
    }

    public void setScrollEnabled(boolean en)
    {
        scrollController.setLogging(en);
    }

    public boolean isScrollEnabled()
    {
        return scrollController.isLogging();
    }

    public void setScrollSpeed(int limit)
    {
        scrollController.setLimit(limit);
    }
    
    public int getScrollSpeed()
    {
        return scrollController.getLimit();
    }

    public void itemStateChanged(ItemEvent ev)
    {
        if(ev.getSource() == autoScrollBox)
            scrollController.setLogging(autoScrollBox.isSelected());
    }
    
    public void actionPerformed(ActionEvent ev)
    {
        if(ev.getSource() == saveButton) {
            saveText();
        } else if(ev.getSource() == clearButton) {
            // An empty selection (start equals end) clears all text; otherwise only the selected
            // range is removed.
            if(textArea.getSelectionEnd() - textArea.getSelectionStart() == 0)
                textArea.setText("");
            else
                textArea.replaceRange("", textArea.getSelectionStart(), 
                    textArea.getSelectionEnd());
            
            // The count is reset after either kind of clear.
            scrollController.resetCount();
        }
    }

    private void saveText()
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try
            {
                File theFile = new File(
                    fileChooser.getSelectedFile().toString());

                if(theFile != null) {
                    // Output is buffered in 1024 bytes and flushed by close; println adds a line
                    // separator after the text.
                    PrintWriter outStream = new PrintWriter(
                        new BufferedOutputStream(new FileOutputStream(theFile), 
                            1024));

                    if(textArea.getSelectionEnd() 
                        - textArea.getSelectionStart() == 0)
                    {
                        outStream.println(textArea.getText());
                    } else {
                        outStream.println(textArea.getSelectedText());
                    }

                    outStream.close();
                }
            }
            catch(Exception e)
            {
                // Any failure opening or writing the file is only printed, and nothing is shown to
                // the user.
                e.printStackTrace();
            }
        }
    }
}
