/*
 * Provides a Swing panel for choosing a color, either by name from a combo box or by editing three
 * channel values as RGB (0 to 255) or HSB (percent, 0 to 100). Static tables pair each name with
 * an AWT or system color and are turned into lookup maps when the class loads. Input from the
 * scroll bars, the text fields and the combo all funnels into updateColor, which stores the color
 * and pushes it back to every widget. While it does so, the updating flag makes the listener
 * methods ignore the events those programmatic changes fire. buildLayout must run before
 * setHsbMode or updateColor, because both use the channel rows and mode buttons it creates.
 */
package com.fenmevik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.a.a.split.DragInfo;
import com.a.a.split.WeightedLayout;

/**
 * Color selection panel.
 *
 */

public class ColorChooserPanel extends PaintedBorderPanel
    implements AdjustmentListener, KeyListener, ItemListener,
	       Serializable
{

    /**
     * When false, buildLayout leaves out the name label and combo, and updateColor stops syncing
     * the combo selection.
     */
    private boolean showSelector = true;

    public static final String defaultName;

    static {
	// Listed first in the combo and returned by nameOf for any color with no entry in the tables.
	defaultName = Messages.DEFAULT_COLOR_NAME;
    }

    /**
     * Row 0 and row 1 each give one name per color, indexed in step with colorValues, so entry i
     * of either row names colorValues[i]; adding a color means appending to all three at the same
     * position.
     */
    public static final String[][] colorNames = {
	{ Messages.COLOR_WHITE, Messages.COLOR_LIGHT_GRAY, Messages.COLOR_GRAY,
	      Messages.COLOR_DARK_GRAY, Messages.COLOR_BLACK, Messages.COLOR_RED,
	      Messages.COLOR_PINK, Messages.COLOR_ORANGE, Messages.COLOR_YELLOW,
	      Messages.COLOR_GREEN, Messages.COLOR_MAGENTA, Messages.COLOR_CYAN,
	      Messages.COLOR_BLUE, Messages.COLOR_DESKTOP,
	      Messages.COLOR_ACTIVE_CAPTION, Messages.COLOR_ACTIVE_CAPTION_TEXT,
	      Messages.COLOR_ACTIVE_CAPTION_BORDER, Messages.COLOR_INACTIVE_CAPTION,
	      Messages.COLOR_INACTIVE_CAPTION_TEXT,
	      Messages.COLOR_INACTIVE_CAPTION_BORDER, Messages.COLOR_WINDOW,
	      Messages.COLOR_WINDOW_BORDER, Messages.COLOR_WINDOW_TEXT,
	      Messages.COLOR_MENU, Messages.COLOR_MENU_TEXT, Messages.COLOR_TEXT,
	      Messages.COLOR_TEXT_TEXT, Messages.COLOR_TEXT_HIGHLIGHT,
	      Messages.COLOR_TEXT_HIGHLIGHT_TEXT, Messages.COLOR_TEXT_INACTIVE_TEXT,
	      Messages.COLOR_CONTROL, Messages.COLOR_CONTROL_TEXT,
	      Messages.COLOR_CONTROL_HIGHLIGHT, Messages.COLOR_CONTROL_LT_HIGHLIGHT,
	      Messages.COLOR_CONTROL_SHADOW, Messages.COLOR_CONTROL_DK_SHADOW,
	      Messages.COLOR_SCROLLBAR, Messages.COLOR_INFO, Messages.COLOR_INFO_TEXT },

	{ decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare(""))
	}
    };

    /**
     * Fixed AWT constants come first, then SystemColor entries; nameOf compares by identity before
     * equality, so passing one of these exact objects yields its own name even when another entry
     * has the same RGB.
     */
    final static Color[] colorValues = {
	Color.white,
	Color.lightGray,
	Color.gray,
	Color.darkGray,
	Color.black,
	Color.red,
	Color.pink,
	Color.orange,
	Color.yellow,
	Color.green,
	Color.magenta,
	Color.cyan,
	Color.blue,

	SystemColor.desktop,
	SystemColor.activeCaption,
	SystemColor.activeCaptionText,
	SystemColor.activeCaptionBorder,
	SystemColor.inactiveCaption,
	SystemColor.inactiveCaptionText,
	SystemColor.inactiveCaptionBorder,
	SystemColor.window,
	SystemColor.windowBorder,
	SystemColor.windowText,
	SystemColor.menu,
	SystemColor.menuText,
	SystemColor.text,
	SystemColor.textText,
	SystemColor.textHighlight,
	SystemColor.textHighlightText,
	SystemColor.textInactiveText,
	SystemColor.control,
	SystemColor.controlText,
	SystemColor.controlHighlight,
	SystemColor.controlLtHighlight,
	SystemColor.controlShadow,
	SystemColor.controlDkShadow,
	SystemColor.scrollbar,
	SystemColor.info,
	SystemColor.infoText
    };

    /**
     * Name-to-color maps for row 0 and row 1 of colorNames, filled once by the static block below
     * and read by colorOf.
     */
    static Hashtable
	alternateNameColors,
	colorsByName;

    static {
	// Declared outside the try so the catch can report the index that failed.
	int i = 0;
	try {
	    alternateNameColors = new Hashtable();
	    colorsByName = new Hashtable();
	    for (i=0; i<colorValues.length; i++) {
		// Null colors are skipped, so colorOf can never return them by name.
		if (colorValues[i]!=null) {
		    colorsByName.put(colorNames[0][i], colorValues[i]);
		    // A Hashtable keeps one value per key, so if two entries share a row-1 name, only the
		    // later color stays under it.
		    alternateNameColors.put(colorNames[1][i], colorValues[i]);
		}
	    }
	}
	catch (Exception e) {
	    // On failure the trace and the failing index with its entries are printed, and class
	    // loading goes on with the maps only partly filled.
	    e.printStackTrace();
	    System.err.println(decode(prepare(""))+i+" "+colorValues[i]+
			       colorNames[0][i]+colorNames[1][i]);
	}
    }

    //////////////////////////////////////////////////////////////////////
    //                                                                  //
    //  C O N S T R U C T O R S                                         //
    //                                                                  //
    //////////////////////////////////////////////////////////////////////

    public ColorChooserPanel() { this(true); }

    public ColorChooserPanel(boolean isShowSelector) {
	// Must be set before buildLayout, which reads it to decide whether the name selector is added.
	showSelector = isShowSelector;
	setHorizontalStyle(0);
	setPadding(new Insets(0,5,5,5));

	try {
	    buildLayout();

	    // hsbMode is forced true so that setHsbMode(false) does not return early and instead does
	    // its full pass: RGB labels, 0 to 255 scroll bar ranges, visible sliders and a consistent
	    // radio state.
	    hsbMode = true;
	    setHsbMode(false);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

	// color is still null here, so updateColor cannot short-circuit and fills every widget;
	// setColor then clears the changed flag.
	setColor(Color.white);
    }

    public ColorChooserPanel(Color c, boolean isShowSelector) {
	// The delegated constructor first shows white; setColor then replaces it and clears the
	// changed flag again.
	this(isShowSelector);
	setColor(c);
    }

    public ColorChooserPanel(Color c) {
	this(true);
	setColor(c);
    }

    /**
     * Finds the enclosing BaseFrame, or null if there is none.
     */
    BaseFrame findContainer() {
	// Walks up the parent chain and stops at the first BaseFrame ancestor or at the top.
	Component c = getParent();
	while (c!=null && !(c instanceof BaseFrame)) {
	    c = c.getParent();
	}
	if (c instanceof BaseFrame) {
	    return (BaseFrame)c;
	}
	return null;
    }

    public void addNotify() {
	// Once the panel joins a displayable hierarchy, OK and Cancel are enabled on the enclosing
	// BaseFrame; outside a BaseFrame nothing more happens.
	super.addNotify();
	BaseFrame bf = findContainer();
	if (bf==null) return;
	bf.setOkEnabled(true);
	bf.setCancelEnabled(true);
    }

    void buildLayout() throws Exception {
	JPanel choosePanel = new JPanel();
	choosePanel.setLayout(new GridLayout(2,0));
	choosePanel.add(new JLabel(Messages.LABEL_COLOR_NAME));
	// The item listener is attached only after filling, so the first-item selection the model
	// makes while being filled reaches no handler in this panel.
	fillNameCombo();
	nameCombo.addItemListener(ColorChooserPanel.this);
	choosePanel.add(nameCombo);

	JPanel topPanel = new JPanel(),
	    radioPanel = new JPanel();
	topPanel.setLayout(new GridLayout(0, 3));
	// One row per channel; each text field reports key releases and each scroll bar reports
	// adjustments back to this panel.
	for (int i=0; i<3; i++) {
	    channelRows[i] = new SpinnerPanel();
	    channelRows[i].sizeField.addKeyListener(this);
	    channelRows[i].scrollBar.addAdjustmentListener(this);
	    topPanel.add(channelRows[i]);
	}
	// Index 1 is the HSB button, as itemStateChanged and setHsbMode treat it; index 0 starts
	// selected to match the initial RGB mode.
	radioPanel.add(modeButtons[0]=new JRadioButton(layoutKeys[6], true));
	radioPanel.add(modeButtons[1]=new JRadioButton(layoutKeys[1], false));
	// The group makes the buttons exclusive, so selecting one sends DESELECTED to the other, which
	// itemStateChanged ignores.
	ButtonGroup radioGroup = new ButtonGroup();
	radioGroup.add(modeButtons[0]);
	radioGroup.add(modeButtons[1]);
	modeButtons[0].addItemListener(this);
	modeButtons[1].addItemListener(this);

	JPanel rangePanel = new JPanel();
	rangePanel.setBorder(BorderFactory.createTitledBorder
	    (Messages.TITLE_CHANNELS));
	rangePanel.setLayout(new BorderLayout());
	rangePanel.add(topPanel, layoutKeys[3]);
	rangePanel.add(radioPanel, layoutKeys[0]);

	JPanel previewPanel = new JPanel();
	previewPanel.setLayout(new BorderLayout());
	previewPanel.add(new JLabel(Messages.LABEL_PREVIEW), layoutKeys[5]);
	previewPanel.add(preview, layoutKeys[3]);

	JPanel rangeChooserPanel = new JPanel();
	// One DragInfo is used for both adds; its constraint and weight are changed in between, giving
	// previewPanel a weight of 0.3.
	DragInfo rangePanelLayout = new DragInfo();
	rangePanelLayout.constraint = layoutKeys[2];
	rangeChooserPanel.setLayout(new WeightedLayout());
	rangeChooserPanel.add(rangePanel, rangePanelLayout);
	rangePanelLayout.constraint = layoutKeys[4];
	rangePanelLayout.weight = 0.3f;
	rangeChooserPanel.add(previewPanel, rangePanelLayout);

	setLayout(new BorderLayout(0,5));
	// nameCombo is built and listened to even when it is not added.
	if (showSelector)
	    add(choosePanel, layoutKeys[5]);
	add(rangeChooserPanel, layoutKeys[3]);
    }

    //////////////////////////////////////////////////////////////////////
    //                                                                  //
    //  P U B L I C   M E T H O D S                                     //
    //                                                                  //
    //////////////////////////////////////////////////////////////////////

    /**
     * Returns the current color.
     */
    public Color getColor() { return color; }

    /**
     * Clears changed after applying, so a programmatic set does not count as a user edit; the next
     * color applied through the widgets sets it again.
     */
    public void setColor(Color c) {
	applyColor(c);
	changed = false;
    }

    public boolean isChanged() { return changed; }

    protected void markChanged(Color c) {
	changed = true;
    }

    /**
     * Passes false for both flags, so the text fields and the scroll bars are both refreshed.
     */
    protected void applyColor(Color c) {
	updateColor(c, false, false);
    }

    /**
     * Shows the given color in the fields, scroll bars, name combo
     * and preview. The text fields are left alone when the change
     * came from a key press, the scroll bars when force is set.
     */
    protected void updateColor(Color c, boolean isKeyPressSource, boolean force) {
	// The same color is a no-op. A null color is stored, but the widgets keep showing the previous
	// one.
	if (c!=null && c.equals(color)) return;
	color = c;
	if (c==null) return;

	// HSB components become truncated percents; for example, RGB (128,64,0) gives hue 0.0833 → 8,
	// saturation 1.0 → 100 and brightness 0.502 → 50.
	if (hsbMode) {
	    float[] hsb =
		Color.RGBtoHSB(c.getRed(), c.getGreen(),
			       c.getBlue(), null);
	    channelValues[0] = (int)(hsb[0] * 100);
	    channelValues[1] = (int)(hsb[1] * 100);
	    channelValues[2] = (int)(hsb[2] * 100);
	}
	else {
	    channelValues[0] = c.getRed();
	    channelValues[1] = c.getGreen();
	    channelValues[2] = c.getBlue();
	}

	// Stays true until the end of the method, covering the setText, setValues and combo calls so
	// their events are ignored.
	updating = true;
	for (int i=0; i<3; i++) {
	    // When a key press caused the update, the fields are left alone so the user's text, for
	    // example "007", is not rewritten to "7" while typing.
	    if (!isKeyPressSource) {
		String val = Integer.toString(channelValues[i]);
		// lastTexts holds the text this method last wrote, not what the user typed, so setText
		// runs only when the computed value differs from that.
		if (lastTexts[i]==null ||
		    !lastTexts[i].equals(val))
		{
		    lastTexts[i] = val;
		    channelRows[i].sizeField.setText(val);
		}
	    }
	    int maxim =
		(hsbMode? 100: 255);

	    // All calls shown pass false here, so the scroll bars are normally resynced.
	    if (!force) {

		// Maxima come out as 256 for each RGB bar, 100 for the HSB hue bar and 101 for saturation
		// and brightness; adjustmentValueChanged treats maximum minus one (255, 99, 100) as the
		// upper limit.
		if (channelRows[i].scrollBar.getValue()!=
		    channelValues[i]) {

		    // the hue bar stops one short so that hue 1.0 is never reached
		    channelRows[i].scrollBar.setValues
			(channelValues[i], 0, 0,
			 (i==0?
			  (hsbMode? 0: 1): 1)+maxim);
		}
	    }
	}

	// Because updating is still true, selecting the name here does not re-enter itemStateChanged;
	// a color with no table entry selects defaultName.
	String name = nameOf(c, true);
	if (name!=null &&
	    (showSelector &&
	     !name.equals((String)nameCombo.getSelectedItem())))
	{
	    nameCombo.setSelectedItem(name);
	}

	if (c!=preview.getForeground())
	    preview.setForeground(c);

	// Each RGB slider is tinted from white toward its pure channel; for example, red 200 gives
	// (255,55,55). In HSB mode the sliders are hidden and left untouched.
	if (!hsbMode) {
	    channelRows[0].slider.setForeground
		(new Color(255, 255-channelValues[0], 255-channelValues[0]));
	    channelRows[1].slider.setForeground
		(new Color(255-channelValues[1], 255, 255-channelValues[1]));
	    channelRows[2].slider.setForeground
		(new Color(255-channelValues[2], 255-channelValues[2], 255));
	}

	updating = false;
	// Runs after every applied color, including the first one; setColor clears the flag again
	// afterwards.
	markChanged(c);
    }

    public void setHsbMode(boolean hsb) {
	if (hsbMode==hsb) return;
	// channelValues still hold the previous mode's numbers while the ranges are reset; the
	// applyColor call at the end recomputes them in the new scale.
	updating = true;
	hsbMode = hsb;
	int maxim = (hsb? 100: 255);
	for (int i=0; i<3; i++) {
	    channelRows[i].label.setText
		(hsb? hsbLabels[i]: rgbLabels[i]);
	    channelRows[i].scrollBar.setValues
		(channelValues[i], 0, 0,
		 (i==0?
		  (hsb? 0: 1): 1)+maxim);
	    channelRows[i].slider.setVisible(!hsb);
	}
	updating = false;

	// The condition is true exactly when the HSB button's state disagrees with hsb, keeping the
	// radios in step when the mode is set from code.
	if (!modeButtons[1].isSelected() == hsb)
	    modeButtons[1].setSelected(hsb);

	/* REPAINT ALL */
	Color c = color;
	// Clearing color defeats the equality check in updateColor, so the same color is redisplayed
	// in the new mode's scale.
	color = null;
	applyColor(c);
    }

    public boolean isHsbMode() { return hsbMode; }

    /* LISTENER INTERFACES:  Methods required by the various
    * listener interfaces (AdjustmentListener, KeyListener, ItemListener).
    */

    /**
     * A method required by the AdjustmentListener interface which is
     * triggered by the channel scroll bars.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
	// Ignores adjustments fired by updateColor or setHsbMode themselves.
	if (updating) return;

	int[] v = new int[3];
	int[] m = new int[3];
	for (int i=0; i<3; i++) {
	    v[i] = channelRows[i].scrollBar.getValue();
	    // Clamps each bar to 0 through maximum minus one, as set in updateColor and setHsbMode.
	    m[i] = channelRows[i].scrollBar.getMaximum()-1;
	    if (v[i]<0) v[i] = 0;
	    else if (v[i]>m[i]) v[i] = m[i];
	}
	// In HSB mode the values are percents; for example, v = {50,100,100} becomes
	// getHSBColor(0.5,1,1), which is cyan (0,255,255).
	Color c =
	    (hsbMode?
	     (Color.getHSBColor
	      (Math.min(v[0]/100.0f, 0.999999f), v[1]/100.0f, v[2]/100.0f)):
	     new Color(v[0], v[1], v[2]));

	// Only a new color triggers an update; the text fields are rewritten from the bars.
	if (!c.equals(this.color)) {
	    updateColor(c, false, false);
	}
    }

    public void keyTyped(KeyEvent e) { }
    public void keyPressed(KeyEvent e) { }
    /**
     * All three fields are parsed on every key release. A non-number ends the handler through the
     * catch, and a value outside 0 to maxim, such as "300" in RGB mode, drops the event.
     */
    public void keyReleased(KeyEvent e) {
	try {
	    int[] v = new int[3];
	    boolean error = false;
	    int maxim =
		(hsbMode? 100: 255);
	    for (int i=0; i<3; i++) {
		v[i] = Integer.parseInt(channelRows[i].sizeField.getText());
		if (v[i]<0 || v[i]>maxim)
		    error = true;
	    }
	    if (error) return;

	    Color c =
		(hsbMode?
		 Color.getHSBColor
		 (Math.min(v[0]/100.0f, 0.999999f), v[1]/100.0f, v[2]/100.0f):
		 new Color(v[0], v[1], v[2]));

	    if (!c.equals(color)) {
		// Passes true so the typed text is kept while the scroll bars, combo and preview follow.
		updateColor(c, true, false);
	    }
	}
	catch (NumberFormatException f) { }
    }

    /**
     * The method required by the ItemListener interface which lets
     * us know when the combo box or the radio buttons are clicked or
     * changed.
     */
    public void itemStateChanged(ItemEvent e) {
	// DESELECTED is ignored so a radio switch is handled once, on its SELECTED event; updating
	// blocks combo changes made by updateColor.
	if (e.getStateChange()==ItemEvent.DESELECTED || updating)
	    return;
	Object src = e.getSource();
	// Any source other than the combo is taken to be a mode radio; HSB is chosen exactly when the
	// selected item is modeButtons[1].
	if (src!=nameCombo) {
	    setHsbMode
		(e.getItemSelectable()==
		 modeButtons[1]);
	}
	else {
	    String s = (String)nameCombo.getSelectedItem();
	    // A name with no entry in colorsByName yields null, and the current color stays as it is.
	    Color c = colorOf(s, true);
	    if (c!=null) {
		updateColor(c, false, false);
	    }
	}
    }

    //////////////////////////////////////////////////////////////////////
    //                                                                  //
    //  P R I V A T E   M E T H O D S                                   //
    //                                                                  //
    //////////////////////////////////////////////////////////////////////

    /**
     * A method that fills up the combo box with color names.
     */
    void fillNameCombo() {
	// The cast relies on JComboBox() creating a DefaultComboBoxModel; defaultName goes first, then
	// the row-0 names in colorValues order.
	DefaultComboBoxModel dcbm = (DefaultComboBoxModel)nameCombo.getModel();
	dcbm.addElement(defaultName);
	for (int i=0; i<colorValues.length; i++) {
	    dcbm.addElement(colorNames[0][i]);
	}
    }

    //////////////////////////////////////////////////////////////////////
    //                                                                  //
    //  S T A T I C   M E T H O D S                                     //
    //                                                                  //
    //////////////////////////////////////////////////////////////////////

    /**
     * This method is given a color and gives you a name for it from
     * the first name table, or from the second one when englishName
     * is false. Unknown colors get the default name.
     */
    public static String nameOf(Color c, boolean englishName) {
	// The identity pass runs first so an exact table object gets its own name; the equality pass
	// then matches colors built from channel values, returning the first entry in table order with
	// equal RGB.
	int index = 0;
	for (index=0; index<colorValues.length; index++) {
	    if (c==colorValues[index])
		return (englishName?
			colorNames[0][index]:
			colorNames[1][index]);
	}

	for (index=0; index<colorValues.length; index++) {
	    if (c.equals(colorValues[index]))
		return (englishName?
			colorNames[0][index]:
			colorNames[1][index]);
	}

	return defaultName;
    }

    /**
     * This method is given a name for a color and gives you the
     * color; say true or false for englishName depending on which
     * name table the supplied color name is from.
     */
    public static Color colorOf(String name, boolean englishName) {
	// Looks the name up in the row-0 map when englishName is true, else in the row-1 map; an
	// unknown name yields null.
	return (englishName?
		(Color)colorsByName.get(name):
		(Color)alternateNameColors.get(name));
    }

    public Dimension getPreferredSize() {
	// Adds 40 pixels to the width computed by the superclass layout; the height is unchanged.
	Dimension preferredSize = super.getPreferredSize();
	preferredSize.width += 40;
	return preferredSize;
    }

    /**
     * Flips the first character of a one-character string table entry.
     */
    private static char[] prepare(String s) {
	// Strings of any length other than one come back as their characters unchanged.
	char[] chars = s.toCharArray();
	if (chars.length == 1) { // an empty text has nothing to unmask
	    chars[0] ^= 1;
	}
	return chars;
    }

    /**
     * Undoes the XOR masking of a string table entry.
     */
    private static String decode(char[] chars) {
	// Each character is XORed with one of five keys chosen by its position mod 5, so positions 0
	// and 5 share a key; the result is interned.
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
		case 0:
		    key = 37;
		    break;
		case 1:
		    key = 18;
		    break;
		case 2:
		    key = 29;
		    break;
		case 3:
		    key = 67;
		    break;
		default:
		    key = 1;
		    break;
	    }
	    chars[i] ^= key;
	}
	return new String(chars).intern();
    }

    //////////////////////////////////////////////////////////////////////
    //                                                                  //
    //  V A R I A B L E S                                               //
    //                                                                  //
    //////////////////////////////////////////////////////////////////////

    boolean updating;

    /**
     * This widget displays the chosen color swatch.
     */
    private ScrollModel preview =
	new ScrollModel
	(1);

    /* LAYOUT COMPONENTS:  For building the layout.
    */

    /**
     * Buttons to change mode.
     */
    private JRadioButton[] modeButtons =
	new JRadioButton[2];

    /**
     * Names of the three color elements in both HSB and RGB modes.
     */
    private String[]
	rgbLabels = { Messages.LABEL_RED, Messages.LABEL_GREEN, Messages.LABEL_BLUE },
	hsbLabels = { Messages.LABEL_HUE, Messages.LABEL_SATURATION, Messages.LABEL_BRIGHTNESS };

    /**
     * Starts with all entries null, so the first updateColor writes every field.
     */
    private String[] lastTexts = new String[3];

    /**
     * Combo box of color names; the channel rows hold the HSB or RGB
     * values.
     */
    private JComboBox nameCombo = new JComboBox();
    /**
     * Rows 0 to 2 hold red, green and blue, or hue, saturation and brightness in HSB mode.
     */
    private SpinnerPanel[] channelRows = new SpinnerPanel[3];
    /**
     * Used as BorderLayout constraints, WeightedLayout constraints, and, at indices 6 and 1, the
     * mode button labels.
     */
    private static String[] layoutKeys =
    {
	decode(prepare("")),
	decode(prepare("")),
	decode(prepare("")),
	decode(prepare("")),
	decode(prepare("")),
	decode(prepare("")),
	decode(prepare(""))
    };
    static { // a blank layout constraint is BorderLayout's default
	// Runs after the array initializer above, so every entry is already decoded when it is
	// checked.
	for (int i = 0; i < layoutKeys.length; i++)
	    if (layoutKeys[i].length() == 0)
		layoutKeys[i] = null;
    }

    /**
     * The current color's channels, in the active mode's scale.
     */
    private int[] channelValues = new int[3];
    private boolean hsbMode = false;
    private boolean changed = false;

    /**
     * Null until the constructor's setColor, and again briefly inside setHsbMode.
     */
    private Color color;
}
