/*
 * Builds an item style from a dataset Column. The column name always becomes the text, and the
 * font, alignment, colors, caption, painter, editor and margins come from the column only where
 * the base style has not already changed them.
 */
package com.fenmevik;

import com.a.events.CellRenderer;
import com.a.events.ComponentHandle;
import com.a.ui.segment.ItemStyle;
import com.borland.dx.dataset.Column;

import java.awt.Insets;
import java.io.Serializable;

public class ColumnCellStyle extends ItemStyle implements Serializable {

  public ColumnCellStyle(Column column) {
    super();
    applyColumn(column);
  }

  public ColumnCellStyle(Column column, ItemStyle style) {
    super(style);
    applyColumn(column);
  }

  private void applyColumn(Column column) {
    // A null column leaves the base style as given.
    if (column == null) return;

    text = column.getColumnName();
    if (!fontChanged) font = column.getFont();
    if (!alignmentChanged) alignment = column.getAlignment();
    if (!backgroundChanged) background = column.getBackground();
    if (!foregroundChanged) foreground = column.getForeground();
    if (!secondaryTextChanged) secondaryText = column.getCaption();
    if (!rendererChanged) renderer = (CellRenderer) column.getItemPainter();
    if (!selectorChanged) selector = (ComponentHandle) column.getItemEditor();
    // Default margins are 0 top and bottom and 2 left and right.
    if (!marginsChanged) margins = new Insets(0, 2, 0, 2);
  }
}
