/*
 * Builds and handles a right-click style menu for a DataGrid, whose items depend on the current
 * cell and on whether a DataSet backs the grid. showMenu rebuilds the whole menu on each opening
 * and stores the cell it opened on in currentColumn. actionPerformed later reads that stored cell
 * and its column definition to apply the chosen command. Column items change the caption, colours,
 * font or alignment bits, and row and column items go either to the DataSet or straight to the
 * grid. The three prompt helpers look for the enclosing Frame, open a dialog and return either the
 * edited value or the one passed in.
 */
package com.fenmevik;

import com.app.grid.column.ColumnDef;
import com.a.events.Cell;
import com.a.events.ColumnBinding;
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
 * Acts as mouse, key and action listener at once, but the constructor only registers it as the
 * popup's ActionListener; mouse and key events reach it only if it is also added to a component as
 * a listener.
 */
class DataSetPopupMenu extends MouseAdapter implements ActionListener, KeyListener, Serializable {

  /**
   * Each constant is both a menu label and the action command matched in actionPerformed, so
   * changing one changes both at once.
   */
  public static final String formatCommand = Messages.CAPTION_ITEM;
  public static final String editMenuTitle = Messages.ALIGNMENT_MENU;
  public static final String alignLeftCommand = Messages.ALIGN_LEFT;
  public static final String alignRightCommand = Messages.ALIGN_RIGHT;
  public static final String alignCenterCommand = Messages.ALIGN_CENTER;
  public static final String alignJustifyCommand = Messages.ALIGN_JUSTIFY;
  public static final String alignTopCommand = Messages.ALIGN_TOP;
  public static final String alignMiddleCommand = Messages.ALIGN_MIDDLE;
  public static final String alignBottomCommand = Messages.ALIGN_BOTTOM;
  public static final String stretchCommand = Messages.ALIGN_STRETCH;
  /**
   * Shown only when rows exist and the grid is sortable; actionPerformed toggles sorting on the
   * stored cell's column.
   */
  public static final String rowActionCommand = Messages.SORT_ITEM;
  public static final String postCommand = Messages.POST_ITEM;
  public static final String cancelCommand = Messages.CANCEL_ITEM;
  public static final String insertCommand = Messages.INSERT_ROW_ITEM;
  public static final String deleteCommand = Messages.DELETE_ROW_ITEM;
  /**
   * actionPerformed treats this as the insert-column item: it inserts before the stored column, or
   * appends one when no cell is stored.
   */
  public static final String navigateCommand = Messages.INSERT_COLUMN_ITEM;
  /**
   * actionPerformed treats this as the delete-column item, removing the stored cell's column.
   */
  public static final String jumpCommand = Messages.DELETE_COLUMN_ITEM;
  public static final String backgroundCommand = Messages.BACKGROUND_ITEM;
  public static final String foregroundCommand = Messages.FOREGROUND_ITEM;
  public static final String fontCommand = Messages.FONT_ITEM;

  /**
   * Rebuilt from empty on every showMenu call, so items never pile up between openings.
   */
  private PopupMenu popupMenu = new PopupMenu();

  private DataGrid navigator;
  /**
   * Cell captured when the menu opened; actions use it even if the grid's selection moved while
   * the menu was up, and it is null when no cell was current.
   */
  private Cell currentColumn;

  private boolean popupEnabled = true;

  /**
   * Replaced by the grid's own font every time showMenu runs.
   */
  private Font menuFont = new Font(fontName, 0, 12);

  public DataSetPopupMenu(DataGrid paramDataGrid) {
    this.navigator = paramDataGrid;
    this.popupMenu.addActionListener(this);
    // The popup must belong to the canvas because showMenu uses that canvas as the origin when it
    // calls show.
    paramDataGrid.getCanvas().add(this.popupMenu);
  }

  /**
   * Gates only the mouse and keyboard triggers; a direct call to showMenu ignores this flag.
   */
  public void setPopupEnabled(boolean paramBoolean)

  {
    this.popupEnabled = paramBoolean;
  }

  public boolean isPopupEnabled() {
    return this.popupEnabled;
  }

  public void mouseReleased(MouseEvent paramMouseEvent)
  {
    if ((paramMouseEvent.isPopupTrigger()) && (this.popupEnabled))
      showMenu(paramMouseEvent.getX(), paramMouseEvent.getY());
  }

  public void keyPressed(KeyEvent paramKeyEvent)
  {
    // Consumed events belong to another handler, and any Ctrl combination is left alone even with
    // the right key.
    if ((paramKeyEvent.isConsumed()) || (paramKeyEvent.isControlDown()))
    {
      return;
    }

    int i = paramKeyEvent.getKeyCode();
    boolean bool1 = paramKeyEvent.isShiftDown();
    boolean bool2 = paramKeyEvent.isAltDown();

    // Shift+F10 or Alt+Enter opens the menu at the current cell
    if (!(((i == 121) && (bool1) && (!bool2)) || ((i == 10) && (bool2) && (!bool1))))
    {
      return;

    }

    if (this.popupEnabled)
    {
      Rectangle localRectangle = this.navigator.getCellBounds(this.navigator.getCurrentCell());

      // Opens at the current cell's top-right corner, e.g. a cell at x 40, y 20, width 80 puts the
      // menu at (120, 20).
      showMenu(localRectangle.x + localRectangle.width, localRectangle.y);
    }
  }

  public void keyReleased(KeyEvent paramKeyEvent)
  {
  }

  public void keyTyped(KeyEvent paramKeyEvent)
  {
  }

  /**
   * Each item inherits its parent menu's font, so the parent's font must be set before items are
   * added; the label also serves as the item's action command.
   */
  private void addMenuItem(Menu paramMenu, String paramString)
  {
    MenuItem localMenuItem = new MenuItem(paramString);
    localMenuItem.setFont(paramMenu.getFont());
    paramMenu.add(localMenuItem);
  }

  void showMenu(int paramInt1, int paramInt2)
  {
    // With no columns there is no cell to describe, so no menu appears at all.
    if (this.navigator.getColumnCount() == 0)
    {
      return;
    }

    this.currentColumn = this.navigator.getCurrentCell();
    this.menuFont = this.navigator.getFont();
    this.popupMenu.setFont(this.menuFont);
    this.popupMenu.removeAll();

    // true while no separator is needed before the next group of items
    boolean bool = false;

    DataSet localDataSet = this.navigator.getDataSet();
    if (this.currentColumn != null)
    {
      ColumnDef localColumnDef = this.navigator.getColumn(this.currentColumn.column);

      String str = localColumnDef == null ? null : localColumnDef.getCaption();
      // An uncaptioned column is titled by filling the pattern with its column index.
      if (str == null)
        str = MessageFormat.format(Messages.COLUMN_NAME_PATTERN, new String[] { String.valueOf(this.currentColumn.column) });
      // With a DataSet the title shows its row plus one, e.g. row 0 shows as 1; without one the
      // stored cell's row is shown unchanged.
      int i = localDataSet == null ? this.currentColumn.row : localDataSet.getRow() + 1;
      addMenuItem(this.popupMenu, MessageFormat.format(Messages.CELL_TITLE_PATTERN, new String[] { str, String.valueOf(i) }));
      this.popupMenu.addSeparator();
      addMenuItem(this.popupMenu, formatCommand);
      addMenuItem(this.popupMenu, backgroundCommand);
      addMenuItem(this.popupMenu, foregroundCommand);
      addMenuItem(this.popupMenu, fontCommand);

      Menu localMenu = new Menu(editMenuTitle);
      localMenu.setFont(this.menuFont);

      addMenuItem(localMenu, alignLeftCommand);
      addMenuItem(localMenu, alignCenterCommand);
      addMenuItem(localMenu, alignRightCommand);
      addMenuItem(localMenu, alignJustifyCommand);
      localMenu.addSeparator();
      addMenuItem(localMenu, alignTopCommand);
      addMenuItem(localMenu, alignMiddleCommand);
      addMenuItem(localMenu, alignBottomCommand);
      addMenuItem(localMenu, stretchCommand);

      this.popupMenu.add(localMenu);

      localMenu.addActionListener(this);
    }
    else
    {
      // Without a cell no title or column items are added, so the first group below starts the
      // menu and needs no leading separator.
      bool = true;
    }
    if (localDataSet != null)
    {
      if ((this.currentColumn != null) && (this.navigator.isSortable()))
      {
        if (this.navigator.getRowCount() > 0)
        {
          if (!bool)
          {
            // Only the first group after the column items gets a separator; once the flag is true,
            // later groups such as post and cancel follow without one.
            this.popupMenu.addSeparator();
            bool = true;
          }

          addMenuItem(this.popupMenu, rowActionCommand);
        }
      }
      if (localDataSet.isEditing())
      {
        if (!this.navigator.isReadOnly())
        {
          if (!bool)
          {
            this.popupMenu.addSeparator();
            bool = true;
          }

          addMenuItem(this.popupMenu, postCommand);
          addMenuItem(this.popupMenu, cancelCommand);
        }
      }
      // Insert and delete are left out while a new row is being edited or the grid is read-only,
      // and each shows only if the DataSet enables it.
      if ((!localDataSet.isEditingNewRow()) && (!this.navigator.isReadOnly()))
      {
        if ((localDataSet.isEnableInsert()) || (localDataSet.isEnableDelete()))
        {
          if (!bool)
          {
            this.popupMenu.addSeparator();
            bool = true;
          }

          if (localDataSet.isEnableInsert())
          {
            addMenuItem(this.popupMenu, insertCommand);
          }
          if (localDataSet.isEnableDelete())
          {
            addMenuItem(this.popupMenu, deleteCommand);
          }
        }
      }
    }
    else
    {
      // Without a DataSet, row and column items act on the grid's own data; delete items need a
      // stored cell to know what to remove.
      if (this.navigator.isRowEditingEnabled())
      {
        if (!bool)
        {
          this.popupMenu.addSeparator();
          bool = true;
        }

        addMenuItem(this.popupMenu, insertCommand);

        if (this.currentColumn != null)
        {
          addMenuItem(this.popupMenu, deleteCommand);
        }
      }

      if (this.navigator.isColumnEditingEnabled())
      {
        if (!bool)
        {
          this.popupMenu.addSeparator();
          bool = true;
        }

        addMenuItem(this.popupMenu, navigateCommand);

        if (this.currentColumn != null)
        {
          addMenuItem(this.popupMenu, jumpCommand);
        }
      }
    }

    // The coordinates are relative to the canvas, which is why both triggers pass grid-local
    // positions.
    this.popupMenu.show(this.navigator.getCanvas(), paramInt1, paramInt2);
  }

  /**
   * Commands are compared with ==, so a match needs the event to carry the same String instance
   * that addMenuItem received.
   */
  public void actionPerformed(ActionEvent paramActionEvent) {
    DataSet localDataSet = this.navigator.getDataSet();

    ColumnDef localColumnDef = this.currentColumn == null ? null : this.navigator.getColumn(this.currentColumn.column);

    String str = paramActionEvent.getActionCommand();

    // Alignment falls back to 0 when no column definition exists, so every bit starts clear.
    int i = localColumnDef == null ? 0 : localColumnDef.getAlignment();

    // low four bits hold the horizontal alignment, the next four the vertical one
    if (str == alignLeftCommand) {
      // Clears only the horizontal nibble, e.g. alignment 0x23 becomes 0x20 | 0x1 = 0x21, keeping
      // the vertical setting.
      localColumnDef.setAlignment(i & 0xFFFFFFF0 | 0x1);
    }
    else if (str == alignCenterCommand) {
      localColumnDef.setAlignment(i & 0xFFFFFFF0 | 0x2);
    }
    else if (str == alignRightCommand) {
      localColumnDef.setAlignment(i & 0xFFFFFFF0 | 0x3);
    }
    else if (str == alignJustifyCommand) {
      localColumnDef.setAlignment(i & 0xFFFFFFF0 | 0x4);
    }
    else if (str == alignTopCommand) {
      // Clears only the vertical nibble, e.g. 0x23 becomes 0x03 | 0x10 = 0x13, keeping the
      // horizontal setting.
      localColumnDef.setAlignment(i & 0xFFFFFF0F | 0x10);
    }
    else if (str == alignMiddleCommand) {
      localColumnDef.setAlignment(i & 0xFFFFFF0F | 0x20);
    }
    else if (str == alignBottomCommand) {
      localColumnDef.setAlignment(i & 0xFFFFFF0F | 0x30);
    }
    else if (str == stretchCommand) {
      localColumnDef.setAlignment(i & 0xFFFFFF0F | 0x40);
    }
    else if (str == rowActionCommand) {
      this.navigator.toggleSort(this.currentColumn.column);
    }
    else if (str == formatCommand) {
      localColumnDef.setCaption(promptText(Messages.CAPTION_PROMPT, localColumnDef.getCaption()));
    }
    else if (str == backgroundCommand) {
      localColumnDef.setBackground(chooseColor(Messages.BACKGROUND_PROMPT, localColumnDef.getBackground()));
    }
    else if (str == foregroundCommand) {
      localColumnDef.setForeground(chooseColor(Messages.FOREGROUND_PROMPT, localColumnDef.getForeground()));
    }
    else if (str == fontCommand) {
      localColumnDef.setFont(chooseFont(Messages.FONT_PROMPT, localColumnDef.getFont()));
    }
    else if (str == cancelCommand) {
      // A DataSetException from cancel is caught and dropped without any report.
      if (localDataSet == null) {
        return;
      }try {
        localDataSet.cancel();
      }
      catch (DataSetException localDataSetException2)
      {
      }
    }
    else if (str == postCommand) {
      if (localDataSet == null) {
        return;
      }try {
        localDataSet.post();
      }
      catch (DataSetException localDataSetException3)
      {
        // A failed post is the only failure here passed to reportException; insert and delete
        // failures are also dropped.
        ColumnBinding.reportException(localDataSet, this.navigator, localDataSetException3);
      }
    }
    else if (str == insertCommand) {
      try {
        if (localDataSet != null)
          localDataSet.insertRow(true);
        else if (this.navigator.isRowEditingEnabled()) {
          if (this.currentColumn != null) {
            // Inserts at the stored cell's row, or appends when the menu opened without a cell.
            this.navigator.insertRow(this.currentColumn.row);
          }
          else {
            this.navigator.appendRow();
          }
        }
      }
      catch (DataSetException localDataSetException4)
      {
      }
    }
    else if (str == deleteCommand) {
      try {
        if (localDataSet != null)
          localDataSet.deleteRow();
        else if (this.navigator.isRowEditingEnabled()) {
          this.navigator.deleteRow(this.currentColumn.row);
        }
      }
      catch (DataSetException localDataSetException5)
      {
      }
    }
    else if (str == navigateCommand) {
      if (this.navigator.isColumnEditingEnabled()) {
        if (this.currentColumn != null) {
          this.navigator.insertColumn(this.currentColumn.column);
        }
        else {
          this.navigator.appendColumn();
        }
      }
    }
    else if (str == jumpCommand)
      if (this.navigator.isColumnEditingEnabled())
        this.navigator.deleteColumn(this.currentColumn.column);
  }

  /**
   * Walks up the parent chain from the grid and returns null if no ancestor is a Frame.
   */
  Frame findFrame()
  {
    Component localComponent = this.navigator;
    while ((localComponent != null) && (!(localComponent instanceof Frame))) {
      localComponent = localComponent.getParent();
    }
    return (localComponent instanceof Frame) ? (Frame)localComponent : null;
  }

  /**
   * Returns null rather than the old colour when no Frame is found, and the caller passes that
   * null straight to the setter.
   */
  Color chooseColor(String paramString, Color paramColor)
  {
    Frame localFrame = findFrame();
    if (localFrame == null) {
      return null;
    }
    ColorChooserDialog localColorChooserDialog = new ColorChooserDialog(localFrame, paramString, paramColor);
    localColorChooserDialog.setColor(paramColor);
    localColorChooserDialog.open();
    // Gives keyboard focus back to the grid once the dialog has been opened and has returned.
    this.navigator.requestFocus();
    // State 1 yields the dialog's colour; any other state keeps the colour passed in.
    return localColorChooserDialog.getState() == 1 ? localColorChooserDialog.getColor() : paramColor;
  }

  /**
   * Same flow as chooseColor: null without a Frame, the dialog's font on state 1, otherwise the
   * font passed in.
   */
  Font chooseFont(String paramString, Font paramFont)
  {
    Frame localFrame = findFrame();
    if (localFrame == null) {
      return null;
    }
    FontChooserDialog localFontChooserDialog = new FontChooserDialog(localFrame, paramString, paramFont);
    localFontChooserDialog.setFont(paramFont);
    localFontChooserDialog.open();
    this.navigator.requestFocus();
    return localFontChooserDialog.getState() == 1 ? localFontChooserDialog.getFont() : paramFont;
  }

  /**
   * Same flow for the caption text: null without a Frame, the edited text on state 1, otherwise
   * the text passed in.
   */
  String promptText(String paramString1, String paramString2)
  {
    Frame localFrame = findFrame();
    if (localFrame == null) {
      return null;
    }
    ManagedWindow localManagedWindow = new ManagedWindow(localFrame, paramString1, paramString2);
    localManagedWindow.setText(paramString2);
    localManagedWindow.open();
    this.navigator.requestFocus();
    return localManagedWindow.getState() == 1 ? localManagedWindow.getText() : paramString2;
  }

  // font name, decoded once when the class loads
  private static String fontName; static {
    char[] arrayOfChar = "".toCharArray(); for (int i = 0; i < arrayOfChar.length; i++) {
      switch (i % 5) {
      case 0:
        arrayOfChar[i] = (char)(arrayOfChar[i] ^ 'T');
        break;
      case 1:
        arrayOfChar[i] = (char)(arrayOfChar[i] ^ 'c');
        break;
      case 2:
        arrayOfChar[i] = (char)(arrayOfChar[i] ^ 'n');
        break;
      case 3:
        arrayOfChar[i] = (char)(arrayOfChar[i] ^ 'O');
        break;
      default:
        arrayOfChar[i] = (char)(arrayOfChar[i] ^ '-');
      }
    }
    fontName = new String(arrayOfChar).intern();
  }
}
