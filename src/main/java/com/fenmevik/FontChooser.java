/*
 * Lets the user pick a font from the installed family names, two style checkboxes and a size
 * field, and shows the result in a preview label. Each user edit (a list selection, a checkbox
 * toggle or a key release in the size field) rebuilds a Font from the current state of all the
 * controls and passes it to applyFontSelection. That method stores the font, syncs the checkboxes
 * and, unless the change came from the list, the list selection, then updates the preview and
 * raises the updating flag. setSelectedFont pushes a font in from outside and clears that flag at
 * the end, so isUpdating reports only changes made through the controls.
 */
package com.fenmevik;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Система выбора и задания шрифт.
 */
public class FontChooser extends JPanel
        implements ItemListener, KeyListener, Serializable,
        ListSelectionListener {

    /**
     * Пользователь выбрал шрифт.
     */
    private Font selectedFont;

    /**
     * Пользователь обновил шрифт.
     */
    private boolean updating;
    private JPanel sizePanel = new JPanel();
    private JList familyList = new JList();
    private JTextField sizeInput = new JTextField();
    private JLabel previewLabel = new JLabel();
    private JPanel rightPanel = new JPanel();
    private JCheckBox boldBox = new JCheckBox();
    private JCheckBox italicBox = new JCheckBox();
    private JPanel stylePanel = new JPanel();
    private GridBagLayout styleLayout = new GridBagLayout();
    private JScrollPane familyScroll = new JScrollPane();
    private DefaultListModel familyModel = new DefaultListModel();
    private GridBagLayout mainLayout = new GridBagLayout();
    /**
     * Decoded once when the class loads. Entry 0 is the size field's layout constraint, entry 1 is
     * the family name used when nothing is selected, and entry 2 is the text put into the size
     * field when the font is cleared.
     */
    private static String[] strings = { decode(""), decode(""), decode("") };

    /**
     * Расшифровать строку, хранящуюся в классе в закодированном виде.
     */
    private static String decode(String text) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // position 7 uses the key for 7 % 5 = 2; the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public FontChooser() {
        // Any exception during setup is printed and swallowed, so the panel is still returned even
        // if the layout was only partly built.
        try {
            initComponents();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public FontChooser(Font font) {
        // The controls must exist before setSelectedFont writes into them, hence the delegation to
        // the no-argument constructor first.
        this();
        setSelectedFont(font);
    }

    /**
     * Получить связанный оконный родитель.
     *
     * @return объект {@link BaseFrame} класса.
     */
    BaseFrame findChooserAncestor() {
        // Walks up the container chain and returns the nearest BaseFrame, or null when the panel
        // is not inside one.
        Container parent = getParent();
        while (parent != null) {
            if (parent instanceof BaseFrame) {
                return (BaseFrame) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Вызывается при подключении компонента к оконной иерархии.
     */
    public void addNotify() {
        super.addNotify();

        // Runs each time the panel joins a displayable hierarchy: it enables the OK and Cancel
        // controls of an enclosing BaseFrame and asks for focus on the size field.
        BaseFrame aFrame = findChooserAncestor();
        if (aFrame != null) {
            aFrame.setOkEnabled(true);
            aFrame.setCancelEnabled(true);
        }
        sizeInput.requestDefaultFocus();
    }

    /**
     * Инициализировать графические компоненты.
     */
    private void initComponents() {
        familyList.setModel(familyModel);
        setLayout(mainLayout);
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        boldBox.setText(Resources.boldText);
        // Only the first character of each mnemonic resource is used; an empty resource string
        // would throw here and end setup early.
        boldBox.setMnemonic(Resources.boldMnemonic.charAt(0));
        italicBox.setText(Resources.italicText);
        italicBox.setMnemonic(Resources.italicMnemonic.charAt(0));

        sizePanel.setBorder(BorderFactory.createTitledBorder(Resources.sizeTitle));
        previewLabel.setText(Resources.previewText);
        familyScroll.getViewport().add(familyList);
        stylePanel.setLayout(styleLayout);

        // Grid layout: the family list at (0,0) takes all horizontal slack (weightx 1), the style
        // panel sits to its right, the preview spans two columns below and takes the vertical
        // slack (weighty 1), and rightPanel at (2,1) adds 80 pixels of internal height.
        add(rightPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 80));
        add(familyScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        add(previewLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        6, 0, 0, 0), 0, 0));

        sizePanel.setLayout(new BorderLayout());

        add(stylePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 6, 0, 0), 0, 0));

        stylePanel.add(boldBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 0, 0, 0), 0, 0));

        stylePanel.add(italicBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));

        stylePanel.add(sizePanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                        0, 0, 0, 0), 0, 0));

        sizePanel.add(sizeInput, strings[0].length() == 0 ? null : strings[0]); // a blank constraint is BorderLayout's default

        // The list model keeps the order returned by getFontFamilies; applyFontSelection relies on
        // that order when it maps a name back to a list index.
        String[] fontFamilies =
                getFontFamilies();
        for (int i = 0; i < fontFamilies.length; i++)
            familyModel.addElement(fontFamilies[i]);

        // Listeners are attached last, after the model is filled, so no callbacks run while
        // construction is still in progress.
        familyList.addListSelectionListener(this);
        boldBox.addItemListener(this);
        italicBox.addItemListener(this);
        sizeInput.addKeyListener(this);
    }

    /**
     * Получить все возможные варианты гарнитур шрифтов в виде массива строк.
     *
     * @return Массив имён семейств шрифтов.
     */
    private String[] getFontFamilies() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    /**
     * Получить заданный шрифт.
     *
     * @return Отображаемый шрифт.
     */
    public Font getSelectedFont() {
        return selectedFont;
    }

    public void setSelectedFont(Font font) {
        if (font != null) {
            // The size field is written before applyFont, because any listener fired while the
            // list and checkboxes are synced reads the size back from this field.
            sizeInput.setText(Integer.toString(font.getSize()));
            applyFont(font);
        } else {
            // With null, applyFont is not called. Clearing the list selection can fire
            // valueChanged, which re-enables the controls, so the disabling below has to come
            // after it.
            sizeInput.setText(strings[2]);
            familyList.clearSelection();
        }

        sizeInput.setEnabled(font != null);
        boldBox.setEnabled(font != null);
        italicBox.setEnabled(font != null);

        // Reset last, after applyFont has set the flag through markChanged, so a programmatic set
        // leaves isUpdating false.
        updating = false;
    }

    /**
     * Шрифт промежуточно заменен.
     *
     * @return <code>true</code>, если шрифт был изменён.
     */
    public boolean isUpdating() {
        return updating;
    }

    /**
     * Отметить, что шрифт заменен промежуточно.
     *
     * @param font Обновленный шрифт.
     */
    protected void markChanged(Font font) {
        // The font argument is ignored; only the flag changes.
        updating = true;
    }

    /**
     * Установить выбранный для шрифта.
     *
     * @param font Новый шрифт.
     */
    protected void applyFont(Font font) {
        applyFontSelection(font, false, false);
    }

    /**
     * Установить шрифт.
     *
     * @param font     Новый шрифт.
     * @param fromList <code>true</code>, если шрифт выбран в списке.
     * @param senders  Не используется.
     */
    protected void applyFontSelection(Font font, boolean fromList,
                                      boolean senders) {
        // Re-applying an equal font returns at once. This also ends the nested calls that the list
        // and checkbox updates below can trigger through this class's own listeners.
        if (font != null && font.equals(selectedFont)) {
            return;
        }
        selectedFont = font;
        if (font == null) {
            return;
        }

        // The list index comes from a fresh family array, so it lines up with the model only while
        // the environment returns the same names in the same order. Matching is exact on
        // font.getName(): for new Font("Serif", Font.BOLD, 12), the row reading "Serif" is
        // selected and scrolled into view.
        String[] fontFamilies = getFontFamilies();
        if (!fromList && fontFamilies != null && familyList != null) {
            for (int i = 0; i < fontFamilies.length; i++) {
                if (fontFamilies[i].equals(font.getName())) {
                    familyList.setSelectedIndex(i);
                    familyList.scrollRectToVisible(familyList.getCellBounds(i, i));
                    break;
                }
            }
        }
        if (boldBox != null) {
            boldBox.setSelected(font.isBold());
        }
        if (italicBox != null) {
            italicBox.setSelected(font.isItalic());
        }
        previewLabel.setFont(font);
        // The preview is updated before the flag is raised, so every font that gets past the
        // equality check both shows and counts as a change.
        markChanged(font);
    }

    /**
     * Получить заданный размер (не больше 3000).
     *
     * @return Заданный размер.
     */
    int getFontSize() {
        // A value above 3000 is clamped, and the field itself is rewritten. For example, "4500"
        // becomes "3000" in the field and 3000 is returned. Text that is not a number, including
        // an empty field, yields 1.
        try {
            int size = Integer.parseInt(sizeInput.getText());
            if (size > 3000) {
                sizeInput.setText(String.valueOf(3000));
            }
            return ((size < 3000) ? size : 3000);
        } catch (NumberFormatException exc) {

        }
        return 1;
    }

    /**
     * Элемент был изменен.
     *
     * @param e Событие, вызванное этим элементом переключения.
     */
    public void itemStateChanged(ItemEvent e) {
        String familyName = (String) familyList.getSelectedValue();
        sizeInput.setEnabled(true);
        boldBox.setEnabled(true);
        italicBox.setEnabled(true);
        boolean fromList;
        // fromList is true only for an event whose source is a JList. Checkbox events and the null
        // passed from keyReleased give false, so the list selection is re-synced from the font
        // name.
        fromList = e != null && e.getSource() instanceof JList;
        // Style flags are summed: bold is 1 and italic is 2, so both boxes checked give 3, the
        // same as Font.BOLD | Font.ITALIC. If no family is selected, the fallback name from
        // strings[1] is used.
        applyFontSelection(new Font((familyName != null)
                                ? familyName : strings[1], ((boldBox.isSelected()
                        ? Font.BOLD : Font.PLAIN) + (italicBox.isSelected() ? Font.ITALIC : 0)),
                getFontSize()), fromList, false);
    }

    /**
     * Выбранное значение изменилось.
     *
     * @param e Событие выбора в списке.
     */
    public void valueChanged(ListSelectionEvent e) {
        String familyName = (String) familyList.getSelectedValue();
        sizeInput.setEnabled(true);
        boldBox.setEnabled(true);
        italicBox.setEnabled(true);
        // Passes fromList true so applyFontSelection does not reselect the row the user just
        // clicked.
        applyFontSelection(new Font((familyName != null)
                                ? familyName : strings[1], ((boldBox.isSelected()
                        ? Font.BOLD : Font.PLAIN) + (italicBox.isSelected() ? Font.ITALIC : 0)),
                getFontSize()), true, false);
    }

    /**
     * Клавиша нажата.
     *
     * @param e KeyEvent
     */
    public void keyPressed(KeyEvent e) {

    }

    /**
     * Клавиша нажата и отпущена.
     *
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {

    }

    /**
     * Клавиша отпущена.
     *
     * @param e KeyEvent
     */
    public void keyReleased(KeyEvent e) {
        // Each key release in the size field rebuilds the font, so the preview follows the typed
        // size.
        itemStateChanged(null);
    }

    /**
     * Получить предпочтительный размер компонента.
     *
     * @return Предпочтительный размер.
     */
    public Dimension getPreferredSize() {
        // Adds 8 pixels each way to the layout's size, for example 300x200 becomes 308x208.
        Dimension d = super.getPreferredSize();
        d.width += 8;
        d.height += 8;
        return d;
    }
}
