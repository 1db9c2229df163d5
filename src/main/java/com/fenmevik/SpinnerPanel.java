/*
 * Puts a ScrollModel and a horizontal scrollbar into a bordered panel, pairs that panel with a
 * three-column text field, and places the result beside a label, all in nested BorderLayouts. Each
 * level adds its two children with the same pair of constraints from strings. The reported
 * preferred size is the layout's size reduced by 80 pixels in each direction.
 */
package com.fenmevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

class SpinnerPanel extends JComponent implements Serializable {
    ScrollModel slider = new ScrollModel();
    JScrollBar scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    JTextField sizeField = new JTextField("",3);
    JLabel label = new JLabel();
    PaintedBorderPanel body = new PaintedBorderPanel();
    JPanel inputPanel = new JPanel();
    private static String[] strings = { decode(""), decode("") };

    /**
     * Расшифровать строку, хранящуюся в классе в закодированном виде.
     */
    private static String decode(String text) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static { // a blank constraint is BorderLayout's default
        // Static initializers run in textual order, so strings is already filled here. Any entry
        // that decodes to zero length becomes null before a constructor uses it.
        for (int i = 0; i < strings.length; i++)
            if (strings[i].length() == 0)
                strings[i] = null;
    }

    public SpinnerPanel() {
        slider.setActive(false);
        body.setHorizontalStyle(2);
        body.setVerticalStyle(2);
        body.setLayout(new BorderLayout());
        inputPanel.setLayout(new BorderLayout());
        // The same constraint pair is reused at every level: sizeField and label take strings[1],
        // and body, slider and inputPanel take strings[0].
        inputPanel.add(sizeField,strings[1]);
        inputPanel.add(body,strings[0]);
        body.add(slider,strings[0]);
        body.add(scrollBar,strings[1]);
        this.setLayout(new BorderLayout());
        this.add(label,strings[1]);
        this.add(inputPanel,strings[0]);
    }
    public Dimension getPreferredSize() {
        // Subtracts 80 from each dimension of the layout's size, for example 200x120 becomes
        // 120x40.
        Dimension d = super.getPreferredSize();
        d.width = d.width-80;
        d.height = d.height-80;
        return d;
    }
}
