/*
 * Builds a modal AWT dialog that holds a DataGrid, a KeyNavigableFieldAlt bound to the grid's data
 * set, and an OK/Cancel button row, and records in confirmed how the user closed it. The
 * constructor stores the flags, lays out the parts in init, then packs, sizes and centers the
 * window; show reapplies the flags each time before displaying. OK, Enter and a double click on
 * the grid set confirmed to true, while Cancel, Escape and closing the window set it to false, and
 * each of these disposes the dialog. Because the dialog is modal, show blocks until then.
 */
package com.fenmevik;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.Serializable;

/**
 * Modal dialog showing a data grid with an optional data view and
 * OK/Cancel buttons. Records whether the user confirmed.
 */
class ConfirmDialog extends Dialog implements MouseListener, KeyListener, ActionListener, Serializable {
	GridLayout gridLayout = new GridLayout();
	BorderLayout borderLayout = new BorderLayout();
	KeyNavigableFieldAlt dataView;
	FlowLayout flowLayout = new FlowLayout();
	Panel buttonPanel = new Panel();
	Panel outerPanel = new Panel();
	Button okButton = new Button();
	Button cancelButton = new Button();
	DataGrid contentPanel;
	/**
	 * Starts false, so a dialog closed without any confirming action reads as rejected.
	 */
	boolean confirmed = false;
	boolean dataVisible = false;
	boolean sizeOnShow = false;
	boolean buttonsVisible = false;
	Dimension screenSize = null;
	Frame owner;
	/**
	 * Three BorderLayout constraints set by the static block: index 0 places the data view, 1 the
	 * grid and 2 the button row.
	 */
	private static String[] textKeys;

public ConfirmDialog(Frame frame, DataGrid contentPanel) {
	this(frame, contentPanel, true);
}

public ConfirmDialog(Frame frame, DataGrid contentPanel, boolean dataVisible) {
	this(frame, contentPanel, dataVisible, false);
}

public ConfirmDialog(Frame frame, DataGrid contentPanel, boolean dataVisible, boolean sizeOnShow) {
	this(frame, contentPanel, dataVisible, sizeOnShow, false);
}
/**
 * Creates the dialog; the flags control the data view, resizing on show
 * and the visibility of the button panel.
 */
public ConfirmDialog(Frame frm, DataGrid con, boolean dataVisible, boolean sizeOnShow, boolean buttons) {
	super(frm, "", true);
	try {
		owner = frm;
		contentPanel = con;
		this.dataVisible = dataVisible;
		this.sizeOnShow = sizeOnShow;
		this.buttonsVisible = buttons;
		// The data view must exist before init, which binds it to the grid's data set and
		// registers listeners on it.
		dataView = new KeyNavigableFieldAlt(con);
		init();
		// Enabling window events lets processWindowEvent see WINDOW_CLOSING without any
		// WindowListener being registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		pack();
		// sizeAndCenter reads screenSize, so it has to be set before that call.
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		sizeAndCenter();
	}
	catch (Exception exception) {
	}

}

public void setDataVisible(boolean visible) {
	dataVisible = visible;
	// Besides storing the flag for the next show, this applies it at once.
	dataView.setVisible(visible);
}
/**
 * The OK button confirms, the cancel button rejects; the dialog is disposed in any case.
 */
public void actionPerformed(ActionEvent e) {
	Object it = e.getSource();
	if (it == okButton){
		confirmed = true;
	}
	else if (it == cancelButton) {
		confirmed = false;
	}
	// Runs for every source; a source other than the two buttons disposes the dialog and leaves
	// confirmed as it was.
	dispose();
}
/**
 * @return whether the user confirmed the dialog
 */
public boolean isConfirmed() {
	return confirmed;
}

public void setSizeOnShow(boolean b) {
	sizeOnShow = b;
}

public void setButtonsVisible(boolean visible) {
	buttonsVisible = visible;
	outerPanel.setVisible(visible);
}

public boolean isDataVisible() {
	return dataVisible;
}

public boolean isSizeOnShow() {
	return sizeOnShow;
}

public boolean isButtonsVisible() {
	return buttonsVisible;
}

public void init()	 throws Exception{
	setLayout(borderLayout);
	okButton.setLabel(Flags.okLabel);
	okButton.addActionListener(this);
	cancelButton.setLabel(Flags.cancelLabel);
	cancelButton.addActionListener(this);
	gridLayout.setHgap(5);
	buttonPanel.setLayout(gridLayout);
	buttonPanel.add(okButton, null);
	buttonPanel.add(cancelButton, null);
	outerPanel.setLayout(flowLayout);
	outerPanel.add(buttonPanel);
	// Needs contentPanel already assigned, since the data view takes the grid's data set.
	dataView.setDataSet(contentPanel.getDataSet());
	dataView.addKeyListener(this);
	contentPanel.addMouseListener(this);
	contentPanel.addKeyListener(this);
	// a blank constraint is BorderLayout's default, where the last part added covers the others
	add(dataView, textKeys[0].length() == 0 ? null : textKeys[0]);
	add(outerPanel, textKeys[2].length() == 0 ? null : textKeys[2]);
	add(contentPanel, textKeys[1].length() == 0 ? null : textKeys[1]);
}
/**
 * Enter confirms and Escape rejects; both close the dialog.
 */
public void keyPressed(KeyEvent e) {
	// Both the data view and the grid register this listener, so these keys work whichever of them
	// has focus.
	if (e.getKeyCode() == e.VK_ENTER || e.getKeyCode() == e.VK_ESCAPE){
		if (e.getKeyCode() == e.VK_ENTER) {
			confirmed = true;
		}
		else {
			confirmed = false;
		}
		setVisible(false);
		// The owner is brought to the front before the dialog is disposed.
		owner.toFront();
		dispose();
	}
}

public void keyReleased(KeyEvent e) {
}

public void keyTyped(KeyEvent e) {
}
/**
 * A double click confirms and closes the dialog.
 */
public void mouseClicked(MouseEvent e) {
	// Any count of two or more confirms, so a triple click does too; single clicks do nothing.
	if (e.getClickCount() >= 2) {
		confirmed = true;
		setVisible(false);
		owner.toFront();
		dispose();
	}
}

public void mouseEntered(MouseEvent e) {
}

public void mouseExited(MouseEvent e) {
}

public void mousePressed(MouseEvent e) {
}

public void mouseReleased(MouseEvent e) {
}

protected void processWindowEvent (WindowEvent e){
	// Closing counts as rejection; super still runs afterwards so registered window listeners
	// receive the event.
	if (e.getID() == e.WINDOW_CLOSING){
		confirmed = false;
		setVisible(false);
		//bring the owner frame back to the front
		owner.toFront();
		dispose();
	}
	super.processWindowEvent(e);
}
/**
 * Limits the size to half the screen where it would not fit and centers the dialog.
 */
private void sizeAndCenter() {
	// Example on a 1024x768 screen with preferred 1200x700: the width 1200 >= 1024 becomes 512,
	// the height 700 stays, and the location is ((1024-512)/2, (768-700)/2) = (256, 34). A side
	// exactly equal to the screen is also halved.
	Dimension size = getPreferredSize();
	if (size.height >= screenSize.height) {
		size.height = screenSize.height/2;
	}
	if (size.width >= screenSize.width) {
		size.width = screenSize.width/2;
	}
	setSize(size.width, size.height);
	setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
}

public void show() {
	// Re-measuring here picks up content changed after construction.
	if (sizeOnShow) {
		sizeAndCenter();
	}
	// Applying both flags on each show makes setters called earlier take effect.
	dataView.setVisible(dataVisible);
	outerPanel.setVisible(buttonsVisible);
	super.show();
}
static{
	// Runs once at class load, before any constructor reaches init; each of the three strings goes
	// through the same per-position character transform.
	String[] keys = new String[3];
	char[] chars = 
"".toCharArray();
	for(int i = 0, j = chars.length; i < j; i++){
		switch(i%5){
			case 0:
				chars[i] ^= 45;
				break;
			case 1:
				chars[i] ^= 22;
				break;
			case 2:
				chars[i] ^= 122;
				break;
			case 3:
				chars[i] ^= 41;
				break;
			default:
				chars[i] ^= 106;
				break;
		}
	}
	keys[0] = new String(chars).intern();
	chars = 
"".toCharArray();
	for(int i = 0, j = chars.length; i < j; i++){
		switch(i%5){
			case 0:
				chars[i] ^= 45;
				break;
			case 1:
				chars[i] ^= 22;
				break;
			case 2:
				chars[i] ^= 122;
				break;
			case 3:
				chars[i] ^= 41;
				break;
			default:
				chars[i] ^= 106;
				break;
		}
	}
	keys[1] = new String(chars).intern();
	chars = 
"".toCharArray();
	for(int i = 0, j = chars.length; i < j; i++){
		switch(i%5){
			case 0:
				chars[i] ^= 45;
				break;
			case 1:
				chars[i] ^= 22;
				break;
			case 2:
				chars[i] ^= 122;
				break;
			case 3:
				chars[i] ^= 41;
				break;
			default:
				chars[i] ^= 106;
				break;
		}
	}
	keys[2] = new String(chars).intern();
	// The shared field is assigned only after all three entries are built.
	textKeys = keys;
}
}
