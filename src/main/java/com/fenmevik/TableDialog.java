/*
 * Lets the user pick a row in a modal AWT dialog that lays out a DataGrid, a KeyNavigableField
 * bound to the same dataset, and an OK and Cancel panel. The shorter constructors pass defaults to
 * the five-argument one, which builds the layout, packs, and centers against the screen size.
 * Several events close the dialog through dispose and set accepted, which callers read with
 * getAccepted: the buttons, a double-click, Enter, Escape and the window close box. show reapplies
 * the visibility flags and recenters only when resizeOnShow is set.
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

class TableDialog extends Dialog implements MouseListener, KeyListener, ActionListener, Serializable {

  GridLayout gridLayout = new GridLayout(); 
  BorderLayout borderLayout = new BorderLayout();
  KeyNavigableField dataView;
  FlowLayout flowLayout = new FlowLayout();
  Panel buttonPanel = new Panel();
  Panel containerPanel = new Panel();
  Button okButton = new Button();
  Button cancelButton = new Button();

  DataGrid dataGrid;
  /**
   * Stays false unless OK, a double-click or Enter set it.
   */
  boolean accepted = false;
  boolean dataVisible = false;
  boolean resizeOnShow = false;
  boolean panelVisible = false;
  /**
   * Filled in the constructor before centerDialog reads it, so centering needs construction to get
   * that far.
   */
  Dimension screenSize = null;
  Frame owner;

  // layout constraints, stored masked
  private static String[] stringTable;

  static {
    String[] strings = new String[3];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    stringTable = strings;
  }

  // unmasks a string by XOR with a repeating five-value key
  private static String decode(String masked) {
    // The key byte depends only on the position mod 5, so the same routine also masks. For
    // example, the character at index 6 uses the key for 6 % 5 = 1, which is 10. The result is
    // interned.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 106;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  public TableDialog(Frame owner, DataGrid dataGrid) {
    this(owner,dataGrid,true);
  }

  public TableDialog(Frame owner, DataGrid dataGrid, boolean dataVisible) {
    this(owner,dataGrid,dataVisible,false);
  }

  public TableDialog(Frame owner, DataGrid dataGrid, boolean dataVisible,
                     boolean resizeOnShow) {
    this(owner, dataGrid, dataVisible, resizeOnShow, false);
  }

  public TableDialog(Frame owner, DataGrid dataGrid, boolean dataVisible,
                     boolean resizeOnShow, boolean panelVisible) {
    // The dialog is modal and starts with an empty title.
    super(owner,"",true);
    try {
      this.owner = owner;
      this.dataGrid = dataGrid;
      this.dataVisible = dataVisible;
      this.resizeOnShow = resizeOnShow;
      this.panelVisible = panelVisible; 
      this.dataView = new KeyNavigableField(dataGrid);
      
      initComponents();

      // trap window closing
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      // perform this late -- after everything is sized in container
      pack();

      screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      centerDialog();
    } 
    catch(Exception e) { }
  }

  public void initComponents() throws Exception {

    setLayout(borderLayout);

    okButton.setLabel(Flags.okLabel);
    okButton.addActionListener(this);

    cancelButton.setLabel(Flags.cancelLabel);
    cancelButton.addActionListener(this);

    gridLayout.setHgap(5);
    buttonPanel.setLayout(gridLayout);

    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);

    containerPanel.setLayout(flowLayout);
    containerPanel.add(buttonPanel);

    dataView.setDataSet(dataGrid.getDataSet());
    
    dataView.addKeyListener(this); // trap escape
    
    dataGrid.addMouseListener(this); // trap double-click
    dataGrid.addKeyListener(this); // trap enter & escape
    
    // The three components go in under the constraints from stringTable.
    add(dataView, stringTable[2]);
    add(containerPanel, stringTable[1]);
    add(dataGrid, stringTable[0]);
  }

  public void actionPerformed(ActionEvent e) {
    // An event from any other source still disposes the dialog and leaves accepted unchanged.
    if (e.getSource() == okButton) accepted = true;
    else if (e.getSource() == cancelButton) accepted = false;
    dispose();
  }

  public void show() {
    if (resizeOnShow) centerDialog();
    dataView.setVisible(dataVisible);
    containerPanel.setVisible(panelVisible);
    super.show();
  }

  private void centerDialog() {
    // Each dimension that is at least the screen's is cut to half the screen, then the dialog is
    // centered. For example, on a 1024x768 screen a preferred 1200x400 becomes 512x400 at location
    // (256, 184).
    Dimension frameSize = this.getPreferredSize();
      
    // frame larger than screen, set to half size
    int screenWidth = screenSize.width;
    int screenHeight = screenSize.height;
    int frameWidth = frameSize.width;
    int frameHeight = frameSize.height;
      
    if (frameHeight >= screenHeight)
      frameSize.height = screenHeight / 2;
	      
    if (frameWidth >= screenWidth)
      frameSize.width = screenWidth / 2;
	      
    this.setSize(frameSize.width, frameSize.height);
    this.setLocation((screenWidth - frameSize.width)/2,(screenHeight - frameSize.height)/2);
  }

  protected void processWindowEvent(WindowEvent e) {
    // Cancel out on close
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Closing the window counts as a cancel.
      accepted = false;
      setVisible(false);
      owner.toFront();
      dispose();
    }
      
    // Let the WindowEvent handler perform its normal duties
    super.processWindowEvent(e);
  }

  public void mouseClicked(MouseEvent e) {
    // A double-click or more on the grid accepts.
    if(e.getClickCount() >= 2) {
      accepted = true;
      setVisible(false);
      owner.toFront();
      dispose();
    }
  }

  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }

  public void keyPressed(KeyEvent e) {
    // '\n' has the same value as VK_ENTER, so Enter accepts, Escape cancels, and either one closes
    // the dialog.
    if((e.getKeyCode() == '\n') || (e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
      accepted = false;
      if (e.getKeyCode() == '\n') accepted = true;
      setVisible(false);
      owner.toFront();
      dispose();
    }
  }

  public void keyTyped(KeyEvent e){
  }
  public void keyReleased(KeyEvent e){
  }		    

  public boolean getAccepted() {
    return accepted;
  }
    
  public void setDataVisible(boolean dataVisible) {
    // The new value takes effect at once, whereas show later applies the stored flag again.
    this.dataVisible = dataVisible;
    dataView.setVisible(dataVisible);
  }

  public boolean getDataVisible() {
    return dataVisible;
  }

  public void setResizeOnShow(boolean resizeOnShow) {
    // Only stored, and it is read by the next call to show.
    this.resizeOnShow = resizeOnShow;
  }

  public boolean getResizeOnShow() {
    return resizeOnShow;
  }

  public void setPanelVisible(boolean panelVisible) {
    // Shows or hides the button panel immediately.
    this.panelVisible = panelVisible;
    containerPanel.setVisible(panelVisible);
  }

  public boolean getPanelVisible() {
    return panelVisible;
  }

}
