/*
 * Builds and shows a context menu for the current cell of a DataGrid, opened either by the
 * platform's mouse popup trigger or by Shift+F10 or Alt+Enter, and then carries out the chosen
 * item. showPopup stores the current cell in target and fills the menu. It offers column style
 * items (caption, colours, font, alignment) and then row or column commands whose set depends on
 * whether the grid has a DataSet. actionPerformed reads that same target later, so it relies on
 * showPopup having run first. The colour, font and caption items open modal dialogs parented to
 * the Frame found by walking up from the grid.
 */
package com.fenmevik;

import com.a.events.Cell;
import com.a.events.ColumnBinding;
import com.a.ui.segment.ItemStyle;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.MessageFormat;

/**
 * One instance is both the trigger listener and the action listener for the menus it builds, which
 * is how the cell chosen when opening reaches the handler of the chosen item.
 */
class PopupMenuHandler extends MouseAdapter implements ActionListener, KeyListener, Serializable {
   /**
    * These labels double as action commands, since a MenuItem without an explicit command reports
    * its label.
    */
   public static final String ACTION_EDIT_CAPTION;
   public static final String MENU_TITLE;
   public static final String ACTION_ALIGN_LEFT;
   public static final String ACTION_ALIGN_RIGHT;
   public static final String ACTION_ALIGN_CENTER;
   public static final String ACTION_ALIGN_STRETCH;
   public static final String ACTION_VALIGN_TOP;
   public static final String ACTION_VALIGN_CENTER;
   public static final String ACTION_VALIGN_BOTTOM;
   public static final String ACTION_VALIGN_STRETCH;
   public static final String ACTION_TOGGLE_SORT;
   public static final String ACTION_POST;
   public static final String ACTION_CANCEL_EDIT;
   public static final String ACTION_ADD_ROW;
   public static final String ACTION_DELETE_ROW;
   public static final String ACTION_ADD_COLUMN;
   public static final String ACTION_DELETE_COLUMN;
   public static final String ACTION_BACKGROUND;
   public static final String ACTION_FOREGROUND;
   public static final String ACTION_FONT;
   /**
    * A single menu is reused: showPopup empties and refills it on each opening.
    */
   private PopupMenu popupMenu = new PopupMenu();
   private DataGrid navigator;
   /**
    * Set by showPopup to the grid's current cell and left null when there is none; every
    * target-dependent branch of actionPerformed reads this snapshot, not the live current cell.
    */
   private Cell target;
   /**
    * Gates only the opening of the menu, not the handling of items already shown.
    */
   private boolean enabled = true;
   private Font menuFont = new Font(decoded, 0, 12);
   private static String decoded;

   static {
      char[] chars = "".toCharArray();
      for(int index = 0; index < chars.length; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 16;
            break;
         case 1:
            key = 65;
            break;
         case 2:
            key = 15;
            break;
         case 3:
            key = 24;
            break;
         default:
            key = 55;
            break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded = (new String(chars)).intern();
      // The constants take the very Res string objects, and actionPerformed compares commands with
      // ==, so a label must reach the menu item unchanged for its command to match.
      ACTION_EDIT_CAPTION = Res.EDIT_CAPTION;
      MENU_TITLE = Res.ALIGNMENT;
      ACTION_ALIGN_LEFT = Res.ALIGN_LEFT;
      ACTION_ALIGN_RIGHT = Res.ALIGN_RIGHT;
      ACTION_ALIGN_CENTER = Res.ALIGN_CENTER;
      ACTION_ALIGN_STRETCH = Res.ALIGN_STRETCH;
      ACTION_VALIGN_TOP = Res.VALIGN_TOP;
      ACTION_VALIGN_CENTER = Res.VALIGN_CENTER;
      ACTION_VALIGN_BOTTOM = Res.VALIGN_BOTTOM;
      ACTION_VALIGN_STRETCH = Res.VALIGN_STRETCH;
      ACTION_TOGGLE_SORT = Res.TOGGLE_SORT;
      ACTION_POST = Res.POST;
      ACTION_CANCEL_EDIT = Res.CANCEL_EDIT;
      ACTION_ADD_ROW = Res.ADD_ROW;
      ACTION_DELETE_ROW = Res.DELETE_ROW;
      ACTION_ADD_COLUMN = Res.ADD_COLUMN;
      ACTION_DELETE_COLUMN = Res.DELETE_COLUMN;
      ACTION_BACKGROUND = Res.BACKGROUND;
      ACTION_FOREGROUND = Res.FOREGROUND;
      ACTION_FONT = Res.FONT;
   }

   /**
    * The popup is attached to the display component because showPopup later shows it relative to
    * that same component.
    */
   public PopupMenuHandler(DataGrid navigator) {
      this.navigator = navigator;
      this.popupMenu.addActionListener(this);
      navigator.getDisplayComponent().add(this.popupMenu);
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   // the popup trigger comes with the press on some desktops (X11), with the release on others
   public void mousePressed(MouseEvent event) {
      mouseReleased(event);
   }

   public void mouseReleased(MouseEvent event) {
      if(!event.isPopupTrigger()) {
         return;
      }

      // The trigger test runs first, so ordinary clicks return before the enabled flag is read.
      if(!this.enabled) {
         return;
      }

      this.showPopup(event.getX(), event.getY());
   }

   public void keyPressed(KeyEvent event) {
      // Events already consumed by another listener, or with Ctrl held, never open the menu.
      if(event.isConsumed()) {
         return;
      }

      if(event.isControlDown()) {
         return;
      }

      int keyCode = event.getKeyCode();
      boolean shiftDown = event.isShiftDown();
      boolean altDown = event.isAltDown();
      // Shift+F10 or Alt+Enter opens the menu beside the current cell
      boolean trigger = keyCode == KeyEvent.VK_F10 && shiftDown && !altDown
            || keyCode == KeyEvent.VK_ENTER && altDown && !shiftDown;
      if(!trigger) {
         return;
      }

      if(!this.enabled) {
         return;
      }

      // The menu opens at the top-right corner of the current cell; bounds x=40, width=60, y=20
      // place it at (100, 20).
      Rectangle bounds = this.navigator.getCellBounds(this.navigator.getCurrentCell());
      this.showPopup(bounds.x + bounds.width, bounds.y);
   }

   public void keyReleased(KeyEvent event) {}

   public void keyTyped(KeyEvent event) {}

   /**
    * Items copy the font of the menu they join, so the alignment submenu matches the grid font set
    * in showPopup.
    */
   private void addItem(Menu menu, String label) {
      MenuItem item = new MenuItem(label);
      item.setFont(menu.getFont());
      menu.add(item);
   }

   void showPopup(int x, int y) {
      // With no columns nothing is shown and target keeps its previous value.
      if(this.navigator.getColumnCount() == 0) {
         return;
      }

      this.target = this.navigator.getCurrentCell();
      this.menuFont = this.navigator.getFont();
      this.popupMenu.setFont(this.menuFont);
      // Clearing first keeps items from earlier openings from piling up.
      this.popupMenu.removeAll();
      // true while no separator is needed before the next group of items
      boolean separated = false;
      DataSet dataSet = this.navigator.getDataSet();
      if(this.target == null) {
         separated = true;
      } else {
         ItemStyle style = this.navigator.getColumn(this.target.column);
         String caption = style == null ? null : style.getSecondaryText();
         // When the column style has no secondary text, the caption falls back to
         // Res.COLUMN_CAPTION_FORMAT filled with the column index.
         if(caption == null) {
            caption = MessageFormat.format(Res.COLUMN_CAPTION_FORMAT, new String[]{String.valueOf(this.target.column)});
         }

         // With a DataSet the shown row is its zero-based getRow() plus one, so getRow() 0 shows
         // 1; without one target.row is shown unchanged.
         int rowNumber = dataSet == null ? this.target.row : dataSet.getRow() + 1;
         this.addItem(this.popupMenu, MessageFormat.format(Res.HEADER_FORMAT, new String[]{caption, String.valueOf(rowNumber)}));
         this.popupMenu.addSeparator();
         this.addItem(this.popupMenu, ACTION_EDIT_CAPTION);
         this.addItem(this.popupMenu, ACTION_BACKGROUND);
         this.addItem(this.popupMenu, ACTION_FOREGROUND);
         this.addItem(this.popupMenu, ACTION_FONT);
         Menu alignMenu = new Menu(MENU_TITLE);
         alignMenu.setFont(this.menuFont);
         this.addItem(alignMenu, ACTION_ALIGN_LEFT);
         this.addItem(alignMenu, ACTION_ALIGN_CENTER);
         this.addItem(alignMenu, ACTION_ALIGN_RIGHT);
         this.addItem(alignMenu, ACTION_ALIGN_STRETCH);
         alignMenu.addSeparator();
         this.addItem(alignMenu, ACTION_VALIGN_TOP);
         this.addItem(alignMenu, ACTION_VALIGN_CENTER);
         this.addItem(alignMenu, ACTION_VALIGN_BOTTOM);
         this.addItem(alignMenu, ACTION_VALIGN_STRETCH);
         this.popupMenu.add(alignMenu);
         // The submenu is given this handler as well, wiring its items the same way as the
         // top-level ones.
         alignMenu.addActionListener(this);
      }

      if(dataSet != null) {
         // Sorting is offered only for a real cell, a source-tracking grid and at least one row.
         if(this.target != null && this.navigator.isSourceTracking() && this.navigator.getRowCount() > 0) {
            if(!separated) {
               this.popupMenu.addSeparator();
               separated = true;
            }

            this.addItem(this.popupMenu, ACTION_TOGGLE_SORT);
         }

         // Post and cancel appear only while the DataSet is editing and the grid is not read-only.
         if(dataSet.isEditing() && !this.navigator.isReadOnly()) {
            if(!separated) {
               this.popupMenu.addSeparator();
               separated = true;
            }

            this.addItem(this.popupMenu, ACTION_POST);
            this.addItem(this.popupMenu, ACTION_CANCEL_EDIT);
         }

         // The insert and delete group is skipped while a new row is being edited, and each item
         // appears only if its DataSet flag allows it.
         if(!dataSet.isEditingNewRow() && !this.navigator.isReadOnly()
               && (dataSet.isEnableInsert() || dataSet.isEnableDelete())) {
            if(!separated) {
               this.popupMenu.addSeparator();
               separated = true;
            }

            if(dataSet.isEnableInsert()) {
               this.addItem(this.popupMenu, ACTION_ADD_ROW);
            }

            if(dataSet.isEnableDelete()) {
               this.addItem(this.popupMenu, ACTION_DELETE_ROW);
            }
         }
      } else {
         // A grid without a DataSet always offers to add when resizable, but deletion needs a
         // target to name the row or column.
         if(this.navigator.isRowsResizable()) {
            if(!separated) {
               this.popupMenu.addSeparator();
               separated = true;
            }

            this.addItem(this.popupMenu, ACTION_ADD_ROW);
            if(this.target != null) {
               this.addItem(this.popupMenu, ACTION_DELETE_ROW);
            }
         }

         if(this.navigator.isColumnsResizable()) {
            if(!separated) {
               this.popupMenu.addSeparator();
               separated = true;
            }

            this.addItem(this.popupMenu, ACTION_ADD_COLUMN);
            if(this.target != null) {
               this.addItem(this.popupMenu, ACTION_DELETE_COLUMN);
            }
         }
      }

      this.popupMenu.show(this.navigator.getDisplayComponent(), x, y);
   }

   public void actionPerformed(ActionEvent event) {
      DataSet dataSet = this.navigator.getDataSet();
      ItemStyle style = this.target == null ? null : this.navigator.getColumn(this.target.column);
      String command = event.getActionCommand();
      // The low nibble holds horizontal alignment (1 to 4) and the next nibble vertical (0x10 to
      // 0x40); each action replaces only its own nibble, so 0x23 with ALIGN_LEFT becomes 0x20 | 1
      // = 0x21.
      int alignment = style == null ? 0 : style.getAlignment();
      // commands are matched by identity against the label strings the items were built from
      if(command == ACTION_ALIGN_LEFT) {
         style.setAlignment(alignment & ~0xf | 1);
         return;
      }

      if(command == ACTION_ALIGN_CENTER) {
         style.setAlignment(alignment & ~0xf | 2);
         return;
      }

      if(command == ACTION_ALIGN_RIGHT) {
         style.setAlignment(alignment & ~0xf | 3);
         return;
      }

      if(command == ACTION_ALIGN_STRETCH) {
         style.setAlignment(alignment & ~0xf | 4);
         return;
      }

      if(command == ACTION_VALIGN_TOP) {
         style.setAlignment(alignment & ~0xf0 | 0x10);
         return;
      }

      if(command == ACTION_VALIGN_CENTER) {
         style.setAlignment(alignment & ~0xf0 | 0x20);
         return;
      }

      if(command == ACTION_VALIGN_BOTTOM) {
         style.setAlignment(alignment & ~0xf0 | 0x30);
         return;
      }

      if(command == ACTION_VALIGN_STRETCH) {
         style.setAlignment(alignment & ~0xf0 | 0x40);
         return;
      }

      if(command == ACTION_TOGGLE_SORT) {
         // Sorts by the column of the cell the menu was opened on.
         this.navigator.toggleSort(this.target.column);
         return;
      }

      if(command == ACTION_EDIT_CAPTION) {
         // editText yields null when no Frame is found, and that null is stored as the caption.
         style.setSecondaryText(this.editText(Res.CAPTION_DIALOG_TITLE, style.getSecondaryText()));
         return;
      }

      if(command == ACTION_BACKGROUND) {
         style.setBackground(this.pickColor(Res.BACKGROUND_DIALOG_TITLE, style.getBackground()));
         return;
      }

      if(command == ACTION_FOREGROUND) {
         style.setForeground(this.pickColor(Res.FOREGROUND_DIALOG_TITLE, style.getForeground()));
         return;
      }

      if(command == ACTION_FONT) {
         style.setFont(this.pickFont(Res.FONT_DIALOG_TITLE, style.getFont()));
         return;
      }

      if(command == ACTION_CANCEL_EDIT) {
         if(dataSet == null) {
            return;
         }

         try {
            // A failed cancel is swallowed without any report.
            dataSet.cancel();
         } catch (DataSetException e) {
            // ignored: the edit simply stays open
         }

         return;
      }

      if(command == ACTION_POST) {
         if(dataSet == null) {
            return;
         }

         try {
            // Post failures, unlike the other DataSet failures here, are passed to
            // ColumnBinding.reportException.
            dataSet.post();
         } catch (DataSetException e) {
            // the row stays in edit mode
            ColumnBinding.reportException(dataSet, this.navigator, e);
         }

         return;
      }

      if(command == ACTION_ADD_ROW) {
         // Grids with a DataSet insert and delete through it; the grid's own row methods are used
         // only when there is none.
         if(dataSet != null) {
            try {
               dataSet.insertRow(true);
            } catch (DataSetException e) {
               // ignored: no row is inserted
            }

            return;
         }

         if(!this.navigator.isRowsResizable()) {
            return;
         }

         // With a target the new row goes at the target's row index; otherwise addRow is called.
         if(this.target != null) {
            this.navigator.insertRow(this.target.row);
            return;
         }

         this.navigator.addRow();
         return;
      }

      if(command == ACTION_DELETE_ROW) {
         if(dataSet != null) {
            try {
               dataSet.deleteRow();
            } catch (DataSetException e) {
               // ignored: the row is kept
            }

            return;
         }

         if(!this.navigator.isRowsResizable()) {
            return;
         }

         // Removes the row of the cell the menu was opened on.
         this.navigator.removeRow(this.target.row);
         return;
      }

      if(command == ACTION_ADD_COLUMN) {
         if(!this.navigator.isColumnsResizable()) {
            return;
         }

         // Column insertion mirrors rows: at the target's column when there is one, else
         // addColumn.
         if(this.target != null) {
            this.navigator.insertColumn(this.target.column);
            return;
         }

         this.navigator.addColumn();
         return;
      }

      if(command == ACTION_DELETE_COLUMN) {
         if(!this.navigator.isColumnsResizable()) {
            return;
         }

         this.navigator.removeColumn(this.target.column);
      }
   }

   /**
    * Walks the parent chain from the grid until a Frame is found; returns null when the top is
    * reached without one, since the dialogs need a Frame owner.
    */
   Frame getFrame() {
      Component component = this.navigator;
      while(component != null && !(component instanceof Frame)) {
         component = component.getParent();
      }

      if(!(component instanceof Frame)) {
         return null;
      }

      return (Frame)component;
   }

   /**
    * Returns null when no Frame exists, the passed colour unless the dialog's getLayer() reports
    * 1, and otherwise the dialog's background, which was preset to the passed colour. Focus is
    * returned to the grid once show() returns.
    */
   Color pickColor(String title, Color color) {
      Frame frame = this.getFrame();
      if(frame == null) {
         return null;
      }

      ColorChooserDialog dialog = new ColorChooserDialog(frame, title, color);
      dialog.setBackground(color);
      dialog.show();
      this.navigator.requestFocus();
      if(dialog.getLayer() != 1) {
         return color;
      }

      return dialog.getBackground();
   }

   /**
    * Same flow as pickColor for fonts: null without a Frame, the passed font unless getState()
    * reports 1, else the dialog's font.
    */
   Font pickFont(String title, Font font) {
      Frame frame = this.getFrame();
      if(frame == null) {
         return null;
      }

      FontChooserDialog dialog = new FontChooserDialog(frame, title, font);
      dialog.setFont(font);
      dialog.show();
      this.navigator.requestFocus();
      if(dialog.getState() != 1) {
         return font;
      }

      return dialog.getFont();
   }

   /**
    * Same flow for text: null without a Frame, the passed text unless getState() reports 1, else
    * the dialog's text.
    */
   String editText(String title, String text) {
      Frame frame = this.getFrame();
      if(frame == null) {
         return null;
      }

      ManagedWindow dialog = new ManagedWindow(frame, title, text);
      dialog.setText(text);
      dialog.open();
      this.navigator.requestFocus();
      if(dialog.getState() != 1) {
         return text;
      }

      return dialog.getText();
   }
}
